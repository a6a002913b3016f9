/*
 * Abstract base fragment that gives subclasses a progress dialog, a reusable error dialog and a
 * place to collect request subscriptions. onCreate must run before any of these are used: it
 * creates the CompositeSubscription and a non-cancelable progress dialog tied to this fragment's
 * handler. Messages sent to that handler reach handleMessage, which shows or hides the progress
 * dialog or reports a request error. handleRequestError picks the text and calls showErrorDialog,
 * which builds the dialog once and rewrites it on later calls. onCreateView delegates to initView,
 * which is expected to fill contentView.
 */
package com.obdevo.yueshu.base;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.setting.activity.SupportActivity;
import com.obdevo.yueshu.utils.CommonUtils;
import com.obdevo.yueshu.view.CustomerProgressDialog;

import rx.subscriptions.CompositeSubscription;

public abstract class BaseFragment extends Fragment implements Handler.Callback {
    /**
     * initView is expected to assign this; onCreateView returns it as is, so leaving it null gives
     * the fragment no view.
     */
    protected View contentView;

    /**
     * Built on the first showErrorDialog call and reused afterwards.
     */
    protected AlertDialog errorDialog;

    public Gson gson = new Gson();

    /**
     * Handler(Callback) binds to the Looper of the thread that constructs the fragment, and passes
     * messages to handleMessage below.
     */
    public Handler handler = new Handler(this);

    protected ProgressDialog progressDialog;

    /**
     * Created in onCreate. It is cleared when the progress dialog is cancelled, so it can take new
     * subscriptions, and unsubscribed in onDestroy, after which RxJava unsubscribes anything added
     * at once.
     */
    protected CompositeSubscription requestCanceller;

    /**
     * Starts SupportActivity and passes only the error code, under the extra "simple_data".
     */
    private void openCustomerService(String message, String errorCode) {
        Intent customerServiceIntent = new Intent(getActivity()
                , SupportActivity.class);
        customerServiceIntent.putExtra("simple_data", errorCode);
        startActivity(customerServiceIntent);
    }

    protected void hideProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    protected abstract void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    /**
     * Any exception thrown by dismiss is swallowed, so this can be called even when the dialog's
     * window may already be gone.
     */
    protected void dismissProgressQuietly() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Chooses what to show for a failed request. Code 3003 goes straight to a dialog without the
     * contact button, showing errorMessage. Otherwise a non-empty errorMessage is shown as given;
     * an empty one is replaced by a fixed text for 1000, for 3000, or for anything else. For
     * example, 3000 with an empty message shows the server text with the contact button.
     */
    protected void handleRequestError(final int errorCode, String errorMessage, String simpleMessage) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // 3003 is excluded here so that it reaches the branch below even when it carries a
        // message.
        if (!TextUtils.isEmpty(errorMessage) && errorCode != 3003) {
            showError(errorMessage,simpleMessage);
        } else {
            String message;
            if (errorCode == 1000) {
                message = "程序异常";
            } else if (errorCode == 3000) {
                message = "服务器异常";
            } else if (errorCode == 3003) {
                showErrorDialog(errorMessage, simpleMessage, false);
                return;
            } else {
                message = "未知错误";
            }
            showError(message, simpleMessage);
        }

    }

    protected void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Only acts when the dialog exists and is not already showing, so a second call while it is
     * visible does not update the text. An empty or null message falls back to the load_and_wait
     * string.
     */
    protected void showProgress(String message) {

        try {
            if (progressDialog != null && !progressDialog.isShowing()) {
                if (!TextUtils.isEmpty(message)) {
                    progressDialog.setMessage(message);
                } else {
                    progressDialog.setMessage(getString(R.string.load_and_wait));
                }
                progressDialog.show();
            }
        } catch (Exception ignored) {
        }
    }

    public void replaceFragment(Fragment fragment, @IdRes int replaceViewId) {
        getFragmentManager().beginTransaction().replace(replaceViewId, fragment).commit();
    }

    /**
     * Codes: 1000 shows progress with msg.obj cast to String, 1001 dismisses quietly, 1002
     * dismisses, and 1003 reports an error. For 1003, arg1 is the code and the Bundle holds the
     * message under "not_simple_data" and the code text under "simple_data". Returning false lets
     * Handler go on to its own handleMessage.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                showProgress((String) msg.obj);
                break;
            case 1001:
                dismissProgressQuietly();
                break;
            case 1002:
                dismissProgressDialog();
                break;
            case 1003:
                Bundle data = msg.getData();
                handleRequestError(msg.arg1, data.getString("not_simple_data"), data.getString("simple_data"));
                break;
        }
        return false;
    }

    /**
     * Error dialog with the contact-support button visible.
     */
    protected void showError(String errorMessage,final String errorCode) {
        showErrorDialog(errorMessage,errorCode,true);
    }

    /**
     * The first call builds the dialog with a title, a confirm button, a copy button and a contact
     * button. Later calls rewrite the message and replace the copy and contact listeners, because
     * those listeners capture errorCode and message from the call that made them. The confirm
     * button stays as first built.
     */
    protected void showErrorDialog(String errorMessage,final String errorCode, final boolean isWithTel) {
        final String message = errorMessage;
        if (errorDialog == null) {
            errorDialog = new AlertDialog.Builder(getActivity())
                    .setTitle("错误提示")
                    .setMessage("错误信息："
                            + errorMessage + "\n"
                            + "请稍后再试一次，如果仍有问题，请您联系客服告诉我们以便能尽快解决问题。\n错误代码："
                            + errorCode)
                    .setPositiveButton(R.string.confirm, null)
                    .setNeutralButton(R.string.copy_error, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            CommonUtils.INSTANCE.copyToClipBoard(getActivity(), "错误代码", errorCode);
                            Toast.makeText(getActivity(), "错误代码已复制", Toast.LENGTH_SHORT).show();
                        }
                    })
                    .setNegativeButton("联系客服", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            openCustomerService(message,errorCode);
                        }
                    }).create();
        } else {
            errorDialog.setMessage("错误信息：" + errorMessage + "\n" +
                    "请稍后再试一次，如果仍有问题，请您联系客服告诉我们以便能尽快解决问题。\n错误代码：" + errorCode);
            errorDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "复制错误代码", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    CommonUtils.INSTANCE.copyToClipBoard(getActivity(), "错误代码", errorCode);
                    Toast.makeText(getActivity(), "错误代码已复制", Toast.LENGTH_SHORT).show();
                }
            });
            errorDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "联系客服", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    openCustomerService(message,errorCode);
                }
            });
        }

        // Reset on every call so that the contact button's visibility follows the latest
        // isWithTel. AlertDialog buttons only exist once the dialog is shown, which is why this is
        // done in onShow.
        errorDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button button = errorDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                button.setVisibility(isWithTel ? View.VISIBLE : View.GONE);
            }
        });

        errorDialog.show();
    }

    /**
     * Shows the dialog with whatever message was last set on it.
     */
    protected void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("类名是：" + getClass().getName());
        requestCanceller = new CompositeSubscription();
        // The dialog receives this fragment's handler. With setCancelable(false) the back key does
        // not cancel it, so the listener below runs only when cancel() is called in code.
        progressDialog = new CustomerProgressDialog(getActivity(), handler);
        progressDialog.setCancelable(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                requestCanceller.clear();
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // 清空已有的菜单项
        menu.clear();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView runs first so that contentView is set before it is returned.
        initView(inflater, container, savedInstanceState);
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // requestCanceller is also unsubscribed here, not only cleared when the progress dialog is
        // cancelled.
        requestCanceller.unsubscribe();
    }

}
