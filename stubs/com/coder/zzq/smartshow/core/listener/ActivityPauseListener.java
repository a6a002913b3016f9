// Stand-in for SmartShow's ActivityPauseListener (library not served; SmartShow.java calls it): only the members this app calls.
package com.coder.zzq.smartshow.core.listener;

import android.app.Activity;

public interface ActivityPauseListener {
    /** Some activity was paused. */
    void onActivityPaused();

    void onActivityDestroyed(Activity activity);
}
