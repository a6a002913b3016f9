// Stand-in for SmartShow's SmartToast (library not served): only the members this app calls; plain android Toasts, a new one replacing the one still shown.
package com.coder.zzq.smartshow.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public final class SmartToast {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Application application;
    private static Toast current;

    private SmartToast() {
    }

    public static void init(Application app) {
        if (app == null) {
            throw new NullPointerException("SmartToast.init needs the application");
        }
        application = app;
    }

    public static void show(CharSequence msg) {
        post(msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence msg) {
        post(msg, Toast.LENGTH_LONG);
    }

    private static void post(final CharSequence msg, final int duration) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            display(msg, duration);
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    display(msg, duration);
                }
            });
        }
    }

    private static void display(CharSequence msg, int duration) {
        if (current != null) {
            current.cancel();
        }
        if (application == null) {
            throw new IllegalStateException("call SmartToast.init(Application) first");
        }
        current = Toast.makeText(application, msg, duration);
        current.show();
    }
}
