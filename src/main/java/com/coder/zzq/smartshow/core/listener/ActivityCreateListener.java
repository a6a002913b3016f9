/*
 * Adds a creation callback to the stop and destroy callbacks, receiving the created Activity.
 */
package com.coder.zzq.smartshow.core.listener;

import android.app.Activity;

public interface ActivityCreateListener extends ActivityStateListener {
    void onActivityCreated(Activity activity);
}
