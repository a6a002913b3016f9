/*
 * Common base for the app's activities. It gives each screen a translucent status bar and wires an
 * optional toolbar, title view and header from the layout. It also owns a loading dialog, a reused
 * error dialog and a Handler that drives both through message codes 1000 to 1003, processed on the
 * thread that built the activity. Both setContentView overloads end with initToolbar and then
 * setTitle, so those views must be in the layout by then, and setTitle always goes through
 * setTitleText with caseAll true. subscriptions.a() runs on destroy and when the loading dialog is
 * cancelled.
 */
package com.obdevo.nortavel.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obdevo.nortavel.R;
import com.obdevo.nortavel.setting.activity.SupportActivity;
import com.obdevo.nortavel.util.ListUtils;
import com.obdevo.nortavel.util.PermissionUtils;
import com.obdevo.nortavel.view.LoadingDialog2;
import com.umeng.message.PushAgent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Base activity for others<br/>
 * 基础的activity 其他activity继承它<br/>
 * <br/>
 * 1. Set a translucent status bar <br/>
 * 1. 设置全透明效果.<br/>
 * <br/>
 * 2. Create a {@link #toolbar} in layout for {@link #initToolbar()}, default id is R.id.tool_bar <br/>
 * 2. 在{@link #initToolbar()}初始化toolbar，可以在布局文件中，默认id为R.id.tool_bar<br/>
 * <br/>
 * 3. Create the {@link #progressDialog} in {@link #initToolbar()}, shown by {@link #showProgress} <br/>
 * 3. 在{@link #initToolbar()}初始化等待提示dialog，{@link #showProgress(String)}显示.<br/>
 * <br/>
 * 4. Create a {@link #titleView} an in layout for {@link #initToolbar()}, default id is R.id.title <br/>
 * 4. 在{@link #initToolbar()}初始化，可以在布局文件中，默认id为R.id.title<br/>
 * <br/>
 * 5. Show progress, hide progress and init toolbar and so on. <br/>
 * 5. 显示等待dialog，隐藏等待dialog以及initToolbar等功能 <br/>
 */
public class BaseActivity extends AppCompatActivity implements Handler.Callback {

	/**
	 * Looked up as R.id.header in initToolbar; stays null when the layout has no such view.
	 */
	protected View headerView;

	public TextView titleView;
	public Toolbar toolbar;
	public LoadingDialog2 progressDialog;
	public Gson gson = new Gson();

	/**
	 * Built on the first error and reused; later calls rewrite its message and its neutral and
	 * negative buttons but keep the title and positive button from the first build.
	 */
	protected android.support.v7.app.AlertDialog errorDialog;

	/**
	 * errorInfo goes into the message; tell is the error code that is shown, copied to the
	 * clipboard, and passed to SupportActivity under "simple_data"; allowResort decides whether
	 * the contact-support button is visible.
	 */
	private void showErrorDialog(final String errorInfo, final String tell, boolean allowResort) {
		if (errorDialog == null) {
			errorDialog = new android.support.v7.app.AlertDialog.Builder(this)
					.setTitle("错误提示")
					.setMessage("错误信息：" + errorInfo + "\n请稍后再试一次，如果仍有问题，请您联系客服告诉我们以便能尽快解决问题。\n错误代码：" + tell)
					.setPositiveButton(R.string.title_ok, null)
					.setNeutralButton(R.string.title_copy, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface di, int which) {
							di.dismiss();
							ListUtils.INSTANCE.copyToClipboard(BaseActivity.this, "错误代码", tell);
							Toast.makeText(BaseActivity.this, "错误代码已复制", Toast.LENGTH_SHORT).show();
						}
					})
					.setNegativeButton("联系客服", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface di, int which) {
							di.dismiss();
							Intent intent3 = new Intent(BaseActivity.this, SupportActivity.class);
							intent3.putExtra("simple_data", tell);
							startActivity(intent3);
						}
					})
					.create();
		} else {
			errorDialog.setMessage("错误信息：" + errorInfo + "\n请稍后再试一次，如果仍有问题，请您联系客服告诉我们以便能尽快解决问题。\n错误代码：" + tell);
            errorDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "复制错误代码", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int which) {
                    di.dismiss();
					ListUtils.INSTANCE.copyToClipboard(BaseActivity.this, "错误代码", tell);
                    Toast.makeText(BaseActivity.this, "错误代码已复制", Toast.LENGTH_SHORT).show();
                }
            });
			errorDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "联系客服", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int which) {
                    di.dismiss();
                    Intent intent3 = new Intent(BaseActivity.this, SupportActivity.class);
                    intent3.putExtra("simple_data", tell);
                    startActivity(intent3);
                }
            });
		}
		// The show listener is replaced on every call, so the negative button's visibility follows
		// the latest allowResort; it is set on show because the dialog's buttons are available
		// once it is shown.
		errorDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				errorDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(allowResort ? View.VISIBLE : View.GONE);
			}
		});
		errorDialog.show();
	}

	/**
	 * Called from both setContentView overloads after the layout is set, since the lookups below
	 * need the inflated views; each call creates a new LoadingDialog2 bound to handler, replacing
	 * any earlier one.
	 */
	private void initToolbar() {
		progressDialog = new LoadingDialog2(BaseActivity.this, handler);
		progressDialog.setCancelable(false);
		// With setCancelable(false) the back key does not cancel the dialog, so this listener runs
		// only when cancel() is called on it, and then makes the same subscriptions.a() call as
		// onDestroy.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				subscriptions.a();
			}
		});
		// Any of these three lookups returns null when the layout lacks the id; toolbar and
		// titleView are null-checked before use here and in setTitleText.
		toolbar = ((Toolbar) findViewById(com.obdevo.nortavel.R.id.tool_bar));
		titleView = ((TextView) findViewById(com.obdevo.nortavel.R.id.title));
		headerView = findViewById(com.obdevo.nortavel.R.id.header);
		// Set a Toolbar to replace the ActionBar.
		if (toolbar != null) {
			// The toolbar title is turned off here so titleView shows the text, but setContentView
			// then calls setTitle, which hides titleView and turns the toolbar's own title back
			// on.
			setSupportActionBar(toolbar);
			ActionBar actionbar = getSupportActionBar();
			assert actionbar != null;
			actionbar.setDisplayShowTitleEnabled(false);
			actionbar.setDisplayHomeAsUpEnabled(true);
			if (titleView != null)
				titleView.setText(getTitle());
			toolbar.setSubtitle("");
			toolbar.setTitleTextAppearance(BaseActivity.this, com.obdevo.nortavel.R.style.Base_AppTheme_TextAppearance_title);
			toolbar.setSubtitleTextAppearance(BaseActivity.this, com.obdevo.nortavel.R.style.Base_AppTheme_TextAppearance_subTitle);
		}

	}

	/**
	 * dismiss progress dialog
	 * <p/>
	 * 关闭进度条<br/>
	 */
	public void hideProgress() {
		// Does nothing when the dialog was never created or is not showing, so it can be called
		// repeatedly.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 关闭进度条<br>
	 */
	protected void closeProgress() {
		// Same effect as hideProgress; message 1002 routes here, so a subclass can override this
		// separately.
		hideProgress();
	}

	/**
	 * A non-empty errorInfo wins for every type except 3003; otherwise the type picks a fixed
	 * text. Type 3000 with errorInfo "timeout" shows "timeout", while type 3000 with empty
	 * errorInfo shows "服务器异常". Type 3003 shows errorInfo as given, even if empty, and hides the
	 * contact-support button.
	 */
	protected void handleError(int errorType, String errorInfo, String errorCode){
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		if (!TextUtils.isEmpty(errorInfo) && errorType != 3003) {
			showErrorDialog(errorInfo, errorCode, true);
		} else {
			switch (errorType) {
				case 1000:
					showErrorDialog("程序异常", errorCode, true);
					break;
				case 3000:
					showErrorDialog("服务器异常", errorCode, true);
					break;
				case 3003:
					showErrorDialog(errorInfo, errorCode, false);
					break;
				default:
					showErrorDialog("未知错误", errorCode, true);
					break;
			}
		}
	}

	// The fragment is always placed in the fixed container view; fragmentViewId is not used
	protected final void replaceFragment(Fragment fragment, @IdRes int fragmentViewId) {
		getSupportFragmentManager().beginTransaction().replace(2131297110, fragment, fragment.getClass().getSimpleName()).commit();
	}

	/**
	 * Uses the caller's tag instead of the class simple name, so two fragments of one class can be
	 * told apart by findFragmentByTag; commit() schedules the transaction rather than running it
	 * at once.
	 */
	protected final void replaceFragmentWithTag(Fragment fragment, @IdRes int fragmentViewId, String tag) {
		getSupportFragmentManager().beginTransaction().replace(2131297110, fragment, tag).commit();
	}

	/**
	 * With caseAll false, only titleView gets the text; with caseAll true, titleView is hidden and
	 * the action bar shows the title when a toolbar is set.
	 */
	public final void setTitleText(CharSequence title, boolean caseAll) {
		if (!caseAll) {
			if (titleView != null) {
				titleView.setText(title);
			}
		} else {
			if (titleView != null) {
				titleView.setVisibility(View.GONE);
			}
			if (toolbar != null) {
				ActionBar ab = getSupportActionBar();
				if (ab != null) {
					ab.setDisplayShowTitleEnabled(true);
				}
			}
		}
		// Must be super.setTitle: this class overrides setTitle to call setTitleText, so an
		// unqualified call would recurse without end.
		super.setTitle(title);
	}

	/**
	 * Show progress <br/>
	 * 显示进度条<br/>
	 * <br/>
	 * @param content dialog content info <br/>
	 *                对话框提示内容 <br/>
	 */
	public void showProgress(String content) {
		// Skipped when the dialog is already showing, so a second call neither changes the message
		// nor shows it twice; null or empty content falls back to R.string.content_progress_hint.
		if (progressDialog != null && !progressDialog.isShowing()){
			if (!TextUtils.isEmpty(content)) {
				progressDialog.setMessage(content);
			} else {
				progressDialog.setMessage(getString(R.string.content_progress_hint));
			}
			progressDialog.show();
		}
	}

	// Handle
	public Handler handler = new Handler(this);
	/**
	 * Shared with subclasses; the same a() call is made in onDestroy and when the loading dialog
	 * is cancelled.
	 */
	public rx.i.b subscriptions = new rx.i.b();

	/**
	 * Returning false also lets the Handler run its own handleMessage after this one.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 1000:
				// show progress dialog
				// 显示进度条
				String pg = (String) msg.obj;
				// The cast above needs msg.obj to be a String or null; anything else throws
				// ClassCastException, and null shows the default hint.
				showProgress(pg);
				break;
			case 1001:
				// hide progress dialog
				// 关闭进度条
				hideProgress();
				break;
			case 1002:
				closeProgress();
				break;
			case 1003:
				// arg1 is the error type; the bundle carries the error text under
				// "not_simple_data" and the error code under "simple_data", the same key
				// SupportActivity later receives.
				Bundle dataBundle = msg.getData();
				handleError(msg.arg1, dataBundle.getString("not_simple_data"), dataBundle.getString("simple_data"));
				break;
		}
		return false;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		me.leolin.shortcutbadger.c.a(this);
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(BaseActivity.this).onAppStart();
	}

	@Override
	protected void onDestroy() {
		// Both calls come before super.onDestroy; PermissionUtils was attached in
		// setContentView(int).
		subscriptions.a();
		PermissionUtils.getInstance().release();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// android.R.id.home is the up arrow enabled in initToolbar; it acts as back, and
				// the super result is still returned.
				onBackPressed();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void setContentView(@LayoutRes int layoutResID) {
		// The layout is set first so that initToolbar below can find its views.
		super.setContentView(layoutResID);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			WindowManager.LayoutParams localLayoutParams = this.getWindow().getAttributes();
			//noinspection PointlessBitwiseExpression
			localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			// On API 21 and up, the translucent flag is cleared again; instead, the window draws
			// its own status bar in black at alpha 0x21 of 0xFF, with content laid out behind it.
			// On API 19 and 20 only the translucent flag stays.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// Translucent status bar
				// 设置状态栏颜色透明
				this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
				this.getWindow().setStatusBarColor(Color.argb(0x21, 0x00, 0x00, 0x00));
			} else if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER) || "redmi".equalsIgnoreCase(Build.MANUFACTURER)) {
				// On API 19 and 20 for the manufacturers checked above, the vendor's transparent
				// and dark-mode status bar flags are ORed together and passed as both value and
				// mask to setExtraFlags through reflection; any lookup or invoke failure is
				// swallowed, leaving just the translucent flag.
				Window window = getWindow();
				Class clazz = window.getClass();
				try {
					Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
					int  darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_TRANSPARENT").getInt(layoutParams);//状态栏透明
					int  darkModeFlag2 = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);//状态栏黑色字体
					Method extraFlagField = clazz.getMethod("setExtraFlags", int.class ,int.class);
					extraFlagField.invoke(window,darkModeFlag|darkModeFlag2,darkModeFlag|darkModeFlag2);
				} catch (NoSuchMethodException | ClassNotFoundException | NoSuchFieldException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
				}
			}
		}
		// Released in onDestroy; the setContentView(View) overload skips both this and the status
		// bar setup.
		PermissionUtils.getInstance().attach(this);
		initToolbar();
		setTitle(getTitle());
	}

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initToolbar();
        setTitle(getTitle());
    }

    @Override
	public void setTitle(CharSequence title) {
		// Every title change, including the ones made by setContentView, goes through setTitleText
		// with caseAll true, which hides titleView.
		setTitleText(title, true);
	}

}
