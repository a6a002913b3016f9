// Stand-in for SmartShow's ActivityDestroyListener (library not served; SmartShow.java calls it): only the members this app calls.
package com.coder.zzq.smartshow.core.listener;

import android.app.Activity;

public interface ActivityDestroyListener {
    void onActivityDestroyed(Activity activity);
}
