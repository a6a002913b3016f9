/*
 * Sends messages to Android's log under the toolkit's tag, and only when the toolkit reports debug
 * mode.
 */
package com.coder.zzq.toolkit.log;

import android.util.Log;

import com.coder.zzq.toolkit.Toolkit;

public class Logger {

    public static void debug(String msg) {
        if (Toolkit.isDebug()) {
            Log.d(Toolkit.getLogTag(), msg);
        }
    }

    public static void error(String msg) {
        if (Toolkit.isDebug()) {
            Log.e(Toolkit.getLogTag(), msg);
        }
    }

}
