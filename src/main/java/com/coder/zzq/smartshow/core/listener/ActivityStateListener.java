/*
 * Defines the stop and destroy callbacks, each receiving the affected Activity.
 */
package com.coder.zzq.smartshow.core.listener;

import android.app.Activity;

/**
 * activity 状态变化监听器
 */
public interface ActivityStateListener {
    void onActivityDestroyed(Activity activity);
    void onActivityStopped(Activity activity);
}
