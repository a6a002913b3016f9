/*
 * Base activity that sets up the status bar, toolbar, progress dialog, error and confirm dialogs,
 * and a Handler-driven request lifecycle. setContentView applies window flags, then builds the
 * progress dialog and looks up the toolbar views, and finally routes the title through the
 * overridden setTitle. Messages posted to actionHandler with what codes 1000 to 1003 drive
 * onStartRequest, onEndRequest, onNoMore and onFatal, which show or dismiss those dialogs. The
 * subscriptions container is cleared when the progress dialog is cancelled and unsubscribed in
 * onDestroy, when the activity is also popped from AppManager.
 */
package com.obdevo.yueshu.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obdevo.yueshu.setting.activity.SupportActivity;
import com.obdevo.yueshu.utils.AppManager;
import com.obdevo.yueshu.utils.CommonUtils;
import com.obdevo.yueshu.utils.PreferenceUtils;
import com.obdevo.yueshu.view.CustomerProgressDialog;
import com.obdevo.yueshu.R;
import com.umeng.message.PushAgent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressWarnings("SameParameterValue")
public class BaseActivity extends AppCompatActivity implements Handler.Callback {
	//处理弹出的对话框类
	protected CustomerProgressDialog dialog;
	/**
	 * Built on the first showFatalWithRequest call and reused afterwards; later calls replace its
	 * message, neutral and negative buttons.
	 */
	protected AlertDialog fatalDialog;
	private AlertDialog confirmDialog;
	/**
	 * Read by the confirm dialog's positive button at click time, so reassigning it retargets the
	 * already built dialog.
	 */
	private DialogInterface.OnClickListener confirmListener;
	//数据交换媒介
	protected Gson gson = new Gson();

	/**
	 * Cleared, not unsubscribed, on progress-dialog cancel so it stays usable; after the
	 * unsubscribe in onDestroy, RxJava unsubscribes anything added to it at once.
	 */
	public rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
	//Toolbar
	public Toolbar toolbar;
	//自定义标题
	public TextView customTitle;
	//状态栏
	protected View statusBar;

	//异步提示Handler
	protected Handler actionHandler = new Handler(this);

	/**
	 * 显示软件盘
	 *
	 * @param focusedView 获得焦点
	 */
	public static void ShowKeyboard(View focusedView) {
		InputMethodManager ims = (InputMethodManager) focusedView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard open until it is hidden explicitly, for example by
		// closeSoftInput.
		ims.showSoftInput(focusedView, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * 打开联系客服
	 *
	 * @param title 错误信息
	 * @param url   错误代码
	 */
	private void sendFeedback(String title, String url) {
		Intent intent = new Intent(this, SupportActivity.class);
		// Only url is forwarded, under the key simple_data; at the fatal-dialog call site this
		// argument holds the error information text.
		intent.putExtra("simple_data", url);
		startActivity(intent);
	}

	/**
	 * Runs after each setContentView. Any of the three views may be null when the layout lacks
	 * that id, and every later use checks for null.
	 */
	private void setToolbar() {
		// Rebuilt on every setContentView call. It is not cancelable by back or outside touch, so
		// subscriptions.clear() runs only when cancel() is called on it.
		dialog = new CustomerProgressDialog(this, actionHandler);
		dialog.setCancelable(false);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				subscriptions.clear();
			}
		});
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		customTitle = (TextView) findViewById(R.id.toolbar_title);
		statusBar = findViewById(R.id.v_status_bar);
		// Without a toolbar in the layout, no support action bar is installed and the title
		// settings below are skipped.
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			ActionBar actionBar = getSupportActionBar();
			//使左上角图标点击
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(true);
			if (customTitle != null) {
				// setContentView calls setTitle(getTitle()) right after this, which hides this
				// view again and turns the toolbar title on.
				customTitle.setText(getTitle());
			}
			//使用工具条时，标题栏不显示，在设置标题时调用setTitle(int resId, boolean isInToolbar)方法，参数为false
			toolbar.setSubtitle("");
			//设置 toolbar 字体大小
			toolbar.setTitleTextAppearance(this, R.style.TextAppearance_AppCompat_Title_Inverse);
			toolbar.setSubtitleTextAppearance(this, R.style.TextAppearance_AppCompat_Subhead_Inverse);
		}
	}

	protected void closeSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		//隐藏软键盘
		IBinder windowToken = getWindow().getDecorView().getWindowToken();
		// Flags 0 hides the keyboard no matter how it was shown, using the token of the decor
		// view's window.
		imm.hideSoftInputFromWindow(windowToken, 0);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Protocol: 1000 carries the progress text in obj, 1001 ends the request, 1002 means no
		// more data, 1003 carries the error code in arg1 and two strings in the data bundle.
		switch (msg.what) {
			case 1000:
				onStartRequest((String) msg.obj);
				break;
			case 1001:
				onEndRequest();
				break;
			case 1003:
				int code = msg.arg1;
				Bundle bundle = msg.getData();
				// Both keys are read as they stand: the value under not_simple_data becomes url
				// and the value under simple_data becomes title.
				String url = bundle.getString("not_simple_data");
				String title = bundle.getString("simple_data");
				onFatal(code, url, title);
				break;
			case 1002:
				onNoMore();
				break;
			default:
				break;
		}
		// Returning false lets the Handler's own handleMessage run as well, per the
		// Handler.Callback contract.
		return false;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("类：" + getClass().getName());
		// 未同意隐私政策前不初始化任何内容
		if (!PreferenceUtils.getInstance(this).isFirstPrivacyPolicy()) return;

		// Clearing the launcher badge and reporting app start to the push SDK happen only once the
		// privacy-consent check above has passed.
		me.leolin.shortcutbadger.ShortcutBadger.removeCount(this);
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected void onDestroy() {
		// Unsubscribing before super.onDestroy stops pending callbacks from reaching views that
		// are being torn down.
		subscriptions.unsubscribe();
		AppManager.getInst().popActivity();
		super.onDestroy();
	}

	protected void onEndRequest() {
		// The dialog is null until setContentView has run, hence the guard.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	protected void onFatal(int code, String url, String msg) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// A non-empty url is shown as is unless the code is 3003; otherwise the code picks the
		// text, e.g. code 3000 with an empty url shows "服务器异常", and 3003 shows the url without the
		// customer-service button.
		if (!TextUtils.isEmpty(url) && code != 3003) {
			showFatalWithRequest(url, msg);
		} else {
			String info;
			if (code == 1000) {
				info = "程序异常";
			} else if (code == 3000) {
				info = "服务器异常";
			} else if (code == 3003) {
				showFatalWithRequest(url, msg, false);
				return;
			} else {
				info = "未知错误";
			}
			showFatalWithRequest(info, msg);
		}
	}

	protected void onNoMore() {
		// By default this only dismisses the progress dialog; subclasses override it to react to
		// the end of paging.
		onEndRequest();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		//增加左上角返回键功能
		if (item.getItemId() == android.R.id.home) {
			// Home is handled as back, yet the result still comes from super, so this branch does
			// not report the item as consumed.
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);

	}

	protected void onStartRequest(String title) {
		// If the dialog is already showing, a second start request keeps the old message; before
		// setContentView nothing is shown.
		if (dialog != null && !dialog.isShowing()) {
			if (!TextUtils.isEmpty(title)) {
				dialog.setMessage(title);
			} else {
				dialog.setMessage(getString(R.string.title_default_process_dialog));
			}
			dialog.show();
		}
	}

	protected void replace(Fragment fragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Needs a container with id fl_content in the layout. The commit is asynchronous and, per
		// FragmentTransaction rules, throws if run after the state has been saved.
		transaction.replace(R.id.fl_content, fragment);
		transaction.commit();
	}

	protected void replace(Fragment fragment, @IdRes int id) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Tagging with the class simple name lets findFragmentByTag find the fragment later; two
		// fragments of one class share a tag.
		transaction.replace(id, fragment, fragment.getClass().getSimpleName());
		transaction.commit();
	}

	protected void replace(Fragment fragment, @IdRes int id, String idt) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(id, fragment, idt);
		transaction.commit();
	}

	/**
	 * 重写该方法以初始化状态栏和Toolbar
	 *
	 * @param layoutResId R.layout.*
	 */
	@Override
	public void setContentView(@LayoutRes int layoutResId) {
		super.setContentView(layoutResId);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// On Android 4.4 this flag stays set, so content draws under a translucent status bar;
			// on 5.0 and later it is cleared just below.
			getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0及以上
				//设置半透明状态栏颜色
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				// The layout extends under the status bar, and a color alpha of 33 of 255 gives
				// roughly 13 percent black over it.
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
				getWindow().setStatusBarColor(Color.argb(33, 0, 0, 0));
			} else if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER) || "redmi".equalsIgnoreCase(Build.MANUFACTURER)) {
				//仅对小米红米手机有效
				Window window = getWindow();
				Class<?> clazz = window.getClass();
				try {
					@SuppressLint("PrivateApi")
					Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
					int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
					int extraFlagField = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_TRANSPARENT").getInt(layoutParams);
					Method extraFlagMethod = clazz.getMethod("setExtraFlags", int.class, int.class);
					// Mask and value are the same bits, so both the transparent and the dark-mode
					// extra flags end up set.
					extraFlagMethod.invoke(window, extraFlagField | darkModeFlag, extraFlagField | darkModeFlag);
				} catch (NoSuchMethodException | ClassNotFoundException | NoSuchFieldException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ignore) {
				}
			}
		}
		// Only this overload registers the activity with AppManager and applies the window flags;
		// the View overload does neither.
		AppManager.getInst().pushActivity(this);
		setToolbar();
		// setTitle(CharSequence) passes isInToolbar as true, so after any setContentView the
		// toolbar shows the title and customTitle is GONE.
		setTitle(getTitle());
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		setToolbar();
		setTitle(getTitle());
	}

	public void setSubTitle(String sub) {
		if (toolbar != null) {
			toolbar.setSubtitle(sub);
		}
	}

	public void setTitle(int resId, boolean isInToolbar) {
		setTitle(getText(resId), isInToolbar);
	}

	@Override
	public void setTitle(CharSequence title) {
		setTitle(title, true);
	}

	public void setTitle(CharSequence title, boolean isInToolbar) {
		// With false, only customTitle's text changes and its visibility is left as it is; with
		// true, customTitle is hidden and the action bar's own title is enabled.
		if (!isInToolbar) {
			if (customTitle != null) {
				customTitle.setText(title);
			}
		} else {
			if (customTitle != null) {
				customTitle.setVisibility(View.GONE);
			}
			if (toolbar != null) {
				ActionBar actionBar = getSupportActionBar();
				if (actionBar != null) {
					actionBar.setDisplayShowTitleEnabled(true);
				}
			}
		}
		// Runs in both branches, so the activity's stored title always follows the latest call.
		super.setTitle(title);
	}

	protected void showConfirmDialog(String message, final DialogInterface.OnClickListener mListener) {
		// The dialog is built once. Later calls change the message, and the positive button
		// runs the listener from the latest call.
		confirmListener = mListener;
		if (confirmDialog == null) {
			confirmDialog = new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage(message)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (confirmListener != null) {
								confirmListener.onClick(dialog, which);
								dialog.dismiss();
							}
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.create();
		} else {
			confirmDialog.setMessage(message);
		}
		confirmDialog.show();
	}

	protected void showFatalWithRequest(final String url, final String title) {
		showFatalWithRequest(url, title, true);
	}

	/**
	 * url is shown as the error information and title as the error code; title is also what gets
	 * copied and what the buttons pass to sendFeedback.
	 */
	protected void showFatalWithRequest(final String url, final String title, final boolean needHotLine) {
		if (fatalDialog == null) {
			fatalDialog = new AlertDialog.Builder(this)
					.setTitle("错误提示")
					.setMessage("错误信息：" + url + "\n请稍后再试一次，如果仍有问题，请您联系客服告诉我们以便能尽快解决问题。\n错误代码：" + title)
					.setPositiveButton(R.string.back, null)
					.setNeutralButton(R.string.copy_ecode, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							CommonUtils.INSTANCE.copyToClipBoard(BaseActivity.this, "错误代码", title);
							Toast.makeText(BaseActivity.this, "错误代码已复制", Toast.LENGTH_SHORT).show();
						}
					})
					.setNegativeButton("联系客服", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							sendFeedback(url, title);
						}
					})
					.create();
		} else {
			fatalDialog.setMessage("错误信息：" + url + "\n请稍后再试一次，如果仍有问题，请您联系客服告诉我们以便能尽快解决问题。\n错误代码：" + title);
			// Listeners are replaced on each call so they capture this call's url and title, not
			// the first call's values.
			fatalDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "复制错误代码", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					CommonUtils.INSTANCE.copyToClipBoard(BaseActivity.this, "错误代码", title);
					Toast.makeText(BaseActivity.this, "错误代码已复制", Toast.LENGTH_SHORT).show();
				}
			});
			fatalDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "联系客服", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					sendFeedback(url, title);
				}
			});
		}
		// Reset on every call so the latest needHotLine decides visibility; it runs in onShow
		// because the dialog's buttons exist only once it is shown.
		fatalDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				fatalDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(needHotLine ? View.VISIBLE : View.GONE);
			}
		});
		fatalDialog.show();
	}
}
