/*
 * Base activity that bundles a toolbar, a loading dialog, a reusable error dialog, TakePhoto
 * support with runtime-permission handling, and status bar styling. The loading and error dialogs
 * are driven by messages sent to the activity's own Handler: 1000 shows loading, 1001 and 1002
 * hide it, and 1003 shows an error. Both setContentView overloads call initViews and setTitle
 * after the layout is set, so the toolbar lookups find their views. TakePhoto is created lazily.
 * When its permission check answers WAIT, the pending call is stored, and
 * onRequestPermissionsResult hands it back to PermissionManager once the user answers. The
 * TakePhoto instance also receives onCreate, onActivityResult and onSaveInstanceState.
 */
package com.obdevo.yueshu.photo;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.setting.activity.SupportActivity;
import com.obdevo.yueshu.utils.CommonUtils;
import com.obdevo.yueshu.view.CustomerProgressDialog;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.umeng.message.PushAgent;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import me.leolin.shortcutbadger.ShortcutBadger;

import rx.subscriptions.CompositeSubscription;

public
class TakePhotoActivity2 extends AppCompatActivity implements Handler.Callback, TakePhoto.TakeResultListener, InvokeListener
{
    static
    {
        TakePhotoActivity2.class.getName();
    }

    /**
     * Holds Rx work tied to this screen; it is cleared when the loading dialog is cancelled and
     * permanently unsubscribed in onDestroy.
     */
    public CompositeSubscription subscriptions;
    public Gson gson;
    /**
     * Created in the constructor with this activity as its Callback, so every message posted to it
     * is dispatched to handleMessage; it is also handed to the loading dialog.
     */
    public Handler handler;
    public CustomerProgressDialog loadingDialog;
    protected Toolbar toolbar;
    /**
     * Built on the first error and reused afterwards; later errors only rewrite its message and
     * its neutral and negative buttons.
     */
    protected AlertDialog errorDialog;

    private static
    boolean assertEnabled = true;

    private
    TextView titleView;

    private
    TakePhoto takePhoto;
    /**
     * The TakePhoto call whose permission check returned WAIT, kept until the permission result
     * arrives.
     */
    private
    InvokeParam invokeParam;

    public
    TakePhotoActivity2()
    {
        subscriptions = new CompositeSubscription();
        gson = new Gson();
        handler = new Handler(this);
    }

    private
    void showErrorDialog(String error_msg, String error_code, boolean canContact)
    {
        // The title and positive button are fixed when the dialog is first built; every later call
        // goes to the else branch.
        if(null == errorDialog)
        {
            errorDialog = new AlertDialog.Builder(TakePhotoActivity2.this)
                    .setTitle("错误提示")
                    .setMessage("错误信息：" + error_msg + "\n请稍后再试一次，如果仍有问题，请您联系客服告诉我们以便能尽快解决问题。\n错误代码：" + error_code)
                    .setPositiveButton(R.string.acy_takepic2_dialog_btn_positive, null)
                    .setNeutralButton(R.string.acy_takepic2_dialog_btn_neutral, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public final
                        void onClick(DialogInterface dialog, int which)
                        {
                            //点击，复制错误代码
                            dialog.dismiss();
                            CommonUtils.INSTANCE.copyToClipBoard(TakePhotoActivity2.this, "错误代码", error_code);
                            Toast.makeText(TakePhotoActivity2.this, "错误代码已复制", Toast.LENGTH_SHORT).show();
                        }
                    })
                    .setNegativeButton("联系客服", new DialogInterface.OnClickListener()
                    {

                        @Override
                        public final
                        void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                            Intent intent = new Intent(TakePhotoActivity2.this, SupportActivity.class);
                            // The support screen receives the error code under the same
                            // "simple_data" key that this class uses for it in handleMessage.
                            intent.putExtra("simple_data", error_code);
                            startActivity(intent);
                        }
                    })
                    .create();
        }
        else
        {
            errorDialog.setMessage("错误信息：" + error_msg + "\n请稍后再试一次，如果仍有问题，请您联系客服告诉我们以便能尽快解决问题。\n错误代码：" + error_code);
            // The buttons are set again on each reuse because their anonymous listeners capture
            // error_code from the call that created them; keeping the old listeners would copy or
            // send a stale code.
            errorDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "复制错误代码", new DialogInterface.OnClickListener()
            {
                @Override
                public final
                void onClick(DialogInterface dialog, int which)
                {
                    //点击，复制错误代码
                    dialog.dismiss();
                    CommonUtils.INSTANCE.copyToClipBoard(TakePhotoActivity2.this, "错误代码", error_code);
                    Toast.makeText(TakePhotoActivity2.this, "错误代码已复制", Toast.LENGTH_SHORT).show();
                }
            });
            errorDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "联系客服", new DialogInterface.OnClickListener()
            {

                @Override
                public final
                void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    Intent intent = new Intent(TakePhotoActivity2.this, SupportActivity.class);
                    intent.putExtra("simple_data", error_code);
                    startActivity(intent);
                }
            });
        }
        final boolean finalCanContact = canContact;
        // Visibility is applied in the show listener because the dialog's buttons exist only once
        // the dialog has been created. For example, code 3003 passes canContact false, which hides
        // the "联系客服" button.
        errorDialog.setOnShowListener(new DialogInterface.OnShowListener()
        {

            @Override
            public final
            void onShow(DialogInterface dInterface)
            {
                Button button = errorDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                button.setVisibility(finalCanContact ? View.VISIBLE : View.GONE);
            }
        });

        errorDialog.show();
    }


    /**
     * 初始化view
     */
    private void initViews()
    {
        // 初始化loading
        loadingDialog = new CustomerProgressDialog(TakePhotoActivity2.this, handler);
        loadingDialog.setCancelable(false);
        // clear() unsubscribes and drops the pending subscriptions but leaves the composite
        // usable, unlike the unsubscribe() in onDestroy.
        loadingDialog.setOnCancelListener(new android.content.DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(android.content.DialogInterface dialog)
            {
                subscriptions.clear();
            }
        });

        // Any of these lookups may return null when the layout lacks the view, which is why every
        // later use is null-checked.
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.toolbar_title_TextView);
        findViewById(R.id.toolbar_underline);

        if(toolbar != null)
        {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            assert assertEnabled || actionBar != null;
            // The built-in title is hidden here because titleView shows it. The setTitle call that
            // follows initViews then passes true to updateTitle, which hides titleView and turns
            // the ActionBar title back on.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            if(titleView != null)
            {
                titleView.setText(getTitle());
            }

            toolbar.setSubtitle("");
            toolbar.setTitleTextAppearance(TakePhotoActivity2.this, R.style.AppAlertDialog_Title);
            toolbar.setSubtitleTextAppearance(TakePhotoActivity2.this, R.style.AppAlertDialog_Title_blue);
        }
    }

    public final
    TakePhoto getTakePhoto()
    {
        // Created once and bound with this activity as its InvokeListener, so TakePhoto calls pass
        // through invoke() for their permission check.
        if(takePhoto == null)
        {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(TakePhotoActivity2.this, this));
        }
        return takePhoto;
    }

    /**
     * When isContentView is false, only the custom title text changes. When it is true, titleView
     * is hidden and the ActionBar shows the title instead. setTitle always passes true.
     */
    public final
    void updateTitle(CharSequence title, boolean isContentView)
    {
        if(!isContentView)
        {
            if(titleView != null)
            {
                titleView.setText(title);
            }
        }
        else
        {
            if(titleView != null)
            {
                titleView.setVisibility(View.GONE);
            }
            if(toolbar != null)
            {
                ActionBar actionBar = getSupportActionBar();
                assert assertEnabled || actionBar != null;
                actionBar.setDisplayShowTitleEnabled(true);
            }
        }

        // super.setTitle is called directly because this class overrides setTitle to call
        // updateTitle, so this.setTitle here would recurse.
        super.setTitle(title);
    }

    public final
    void dismissLoading()
    {
        if(loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }
    }

    @Override
    public
    boolean handleMessage(Message msg)
    {
        // Each branch returns false, so Handler then also runs its own handleMessage; codes other
        // than the four listed are ignored.
        switch(msg.what)
        {
            case 1000:
                String toastText = (String) msg.obj;
                // A dialog that is already visible is left unchanged, so repeated 1000 messages
                // neither re-show it nor replace its text; an empty msg.obj falls back to the
                // default loading text.
                if(loadingDialog != null && !loadingDialog.isShowing())
                {
                    if(!TextUtils.isEmpty(toastText))
                    {
                        loadingDialog.setMessage(toastText);
                    }
                    else
                    {
                        loadingDialog.setMessage(getString(R.string.acy_takepic2_loading_text));
                    }
                    loadingDialog.show();
                }
                return false;
            case 1001:
            case 1002:
                dismissLoading();
                return false;
            case 1003:
                // arg1 carries the error type, and the bundle carries the message under
                // "not_simple_data" and the code under "simple_data".
                int code = msg.arg1;//错误类型
                Bundle data = msg.getData();
                String error_msg = data.getString("not_simple_data");
                String error_code = data.getString("simple_data");

                dismissLoading();
                // A supplied message is shown as is, except with type 3003. With no message, the
                // type picks a fixed text instead: for example, type 3000 shows "服务器异常" with the
                // contact button. Type 3003 always shows its own message, even if empty, without
                // the contact button.
                if(!TextUtils.isEmpty(error_msg) && code != 3003)
                {
                    showErrorDialog(error_msg, error_code, true);
                }
                else
                {
                    String alert_msg;
                    switch(code)
                    {
                        case 1000:
                            alert_msg = "程序异常";
                            break;
                        case 3000:
                            alert_msg = "服务器异常";
                            break;
                        case 3003:
                            showErrorDialog(error_msg, error_code, false);
                            return false;
                        default:
                            alert_msg = "未知错误";
                            break;
                    }

                    showErrorDialog(alert_msg, error_code, true);
                }
                return false;
        }
        return false;
    }

    @Override
    public
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam)
    {
        // WAIT means a permission request is still outstanding; the returned type tells TakePhoto
        // whether to go ahead now.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if(PermissionManager.TPermissionType.WAIT.equals(type))
        {
            // Kept so onRequestPermissionsResult can hand the deferred call back to
            // PermissionManager.
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    protected
    void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results of the camera or gallery intents launched by TakePhoto are forwarded to it
        // before the normal handling.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected
    void onCreate(Bundle savedInstanceState)
    {
        //获取TakePhoto实例
        getTakePhoto().onCreate(savedInstanceState);
        // Clears any unread-count badge on the launcher icon whenever this screen is created.
        ShortcutBadger.removeCount(this);
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    protected
    void onDestroy()
    {
        // After unsubscribe() the composite cannot take new subscriptions, so it is called only
        // here at the end of the lifecycle.
        subscriptions.unsubscribe();
        if(loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if(errorDialog != null && errorDialog.isShowing())
        {
            errorDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public
    boolean onOptionsItemSelected(MenuItem item)
    {
        // handle arrow click here
        if(item.getItemId() == android.R.id.home)
        {
            // The toolbar's up arrow behaves like the back button.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The stored invokeParam lets PermissionManager resume the TakePhoto call that was waiting
        // on this permission.
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    protected
    void onSaveInstanceState(Bundle outState)
    {
        // Saves TakePhoto's own state so its onCreate can restore it after the activity is
        // recreated.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public
    void setContentView(@LayoutRes int layoutResID)
    {
        super.setContentView(layoutResID);
        // From KitKat on, the translucent status bar flag is set. From Lollipop on, that flag is
        // cleared again and replaced by content laid out behind the status bar, which is drawn
        // with Color.argb(33, 0, 0, 0), black at 33/255 (about 13%) opacity.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            Window window = getWindow();
            WindowManager.LayoutParams windowAttributes = window.getAttributes();
            windowAttributes.flags = windowAttributes.flags | android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                getWindow().setStatusBarColor(Color.argb(33, 0, 0, 0));
            }
            else if("xiaomi".equalsIgnoreCase(android.os.Build.MANUFACTURER) || "redmi".equalsIgnoreCase(android.os.Build.MANUFACTURER))
            {
                //小米设置状态栏颜色需要特殊处理
                Window mWindow = getWindow();
                // Pre-Lollipop Xiaomi and Redmi devices are reached by reflection on MIUI-only
                // classes. Passing the same value as flags and mask sets both the transparent and
                // dark-mode bits, and any reflection failure is ignored so other builds continue.
                Class<? extends Window> clazz = mWindow.getClass();
                try
                {
                    Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                    Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_TRANSPARENT");
                    int extraFlag = field.getInt(layoutParams);
                    int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
                    Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                    extraFlagField.invoke(mWindow, extraFlag | darkModeFlag, extraFlag | darkModeFlag);
                }
                catch(NoSuchMethodException | ClassNotFoundException | NoSuchFieldException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ignored)
                {
                }
            }
        }

        // Runs after the layout is set so initViews can find the toolbar and title views.
        initViews();
        setTitle(getTitle());
    }

    @Override
    public
    void setContentView(View view)
    {
        super.setContentView(view);
        // Unlike the layout-ID overload, this one applies no status bar styling.
        initViews();
        setTitle(getTitle());
    }

    @Override
    public
    void setTitle(CharSequence title)
    {
        updateTitle(title, true);
    }

    @Override
    public
    void takeCancel()
    {
    }

    @Override
    public
    void takeFail(TResult result, String msg)
    {
    }

    @Override
    public
    void takeSuccess(TResult result)
    {
    }
}
