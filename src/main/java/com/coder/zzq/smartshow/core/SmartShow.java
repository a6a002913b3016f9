/*
 * Initializes the library from an Application and forwards Activity lifecycle events to four
 * static listener slots. init rejects null, initializes Toolkit with the same application, and
 * then registers one callback object. Each callback method first runs the ActivityCallbacks base
 * method and then notifies only the non-null listeners. Destroy events reach all four slots, stop
 * events reach the stop and create slots, pause reaches only the pause slot without the activity,
 * and create reaches only the create slot. Each call to init registers another callback, so
 * repeated calls forward every event once per registration.
 */
package com.coder.zzq.smartshow.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.coder.zzq.smartshow.core.listener.ActivityCreateListener;
import com.coder.zzq.smartshow.core.listener.ActivityDestroyListener;
import com.coder.zzq.smartshow.core.listener.ActivityPauseListener;
import com.coder.zzq.smartshow.core.listener.ActivityStateListener;
import com.coder.zzq.toolkit.Toolkit;
import com.coder.zzq.toolkit.lifecycle.ActivityCallbacks;

public final class SmartShow {
    /**
     * Typed as the base state interface, so this slot is notified only of stop and destroy events.
     */
    private static ActivityStateListener stopListener;
    private static ActivityPauseListener pauseListener;
    private static ActivityCreateListener createListener;
    private static ActivityDestroyListener destroyListener;

    /**
     * 初始化 SmartShow
     *
     * @param application app 的 application 对象
     */
    public static void init(Application application) {
        // The check runs before Toolkit or the callback are touched, so a null argument leaves
        // both unchanged.
        if (application == null) {
            throw new NullPointerException("初始化SmartShow的application不可为null！");
        }
        // Toolkit is given the application before any callback is registered, so
        // Toolkit.getApplication already has it when the first lifecycle event arrives.
        Toolkit.init2(application);
        // 将 Activity 生命周期事件分发给已设置的监听器
        application.registerActivityLifecycleCallbacks(new ActivityCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                super.onActivityCreated(activity, savedInstanceState);
                if (createListener != null) {
                    createListener.onActivityCreated(activity);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                super.onActivityDestroyed(activity);
                // This order fixes who sees a destroy first: pause, then stop, then create, then
                // destroy listener.
                if (pauseListener != null) {
                    pauseListener.onActivityDestroyed(activity);
                }
                if (stopListener != null) {
                    stopListener.onActivityDestroyed(activity);
                }
                if (createListener != null) {
                    createListener.onActivityDestroyed(activity);
                }
                if (destroyListener != null) {
                    destroyListener.onActivityDestroyed(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                super.onActivityPaused(activity);
                if (pauseListener != null) {
                    pauseListener.onActivityPaused();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                super.onActivityStopped(activity);
                if (stopListener != null) {
                    stopListener.onActivityStopped(activity);
                }
                if (createListener != null) {
                    createListener.onActivityStopped(activity);
                }
            }
        });
    }
}
