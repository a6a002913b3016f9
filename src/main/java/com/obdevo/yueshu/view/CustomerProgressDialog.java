/*
 * Wraps the platform progress dialog as an indeterminate spinner whose look comes from a style or
 * drawable resource, or binds it to a Handler. With a Handler, show and dismiss called off that
 * Handler's looper are posted to it, so the window calls run on its thread; otherwise they run
 * directly.
 */
package com.obdevo.yueshu.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

/**
 * 加载中对话框：转圈或指定的动画图片、样式；传入 Handler 时，在其他线程调用 show/dismiss 会转到该 Handler 的线程执行
 */
public class CustomerProgressDialog extends ProgressDialog {

    private Handler handler;

    /**
     * res is the loading image, or a dialog style that keeps the default spinner.
     */
    public CustomerProgressDialog(Context context, int res) {
        // A style resource becomes the dialog theme; any other resource passes theme 0 and is used
        // as the spinner drawable below.
        super(context, isStyle(context, res) ? res : 0);
        setIndeterminate(true);
        if (!isStyle(context, res)) {
            setIndeterminateDrawable(ContextCompat.getDrawable(context, res));
        }
    }

    private static boolean isStyle(Context context, int res) {
        return "style".equals(context.getResources().getResourceTypeName(res));
    }

    public CustomerProgressDialog(Context context, Handler handler) {
        super(context);
        this.handler = handler;
        setIndeterminate(true);
    }

    /**
     * True only when a Handler exists and the caller is not on its looper; a thread with no looper
     * also counts as off-thread.
     */
    private boolean offThread() {
        return handler != null && Looper.myLooper() != handler.getLooper();
    }

    @Override
    public void show() {
        if (offThread()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    CustomerProgressDialog.super.show();
                }
            });
        } else {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        if (offThread()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    CustomerProgressDialog.super.dismiss();
                }
            });
        } else {
            super.dismiss();
        }
    }
}
