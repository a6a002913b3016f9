// Stand-in for Condom's CondomProcess (library not served): only the members this app calls.
package com.oasisfeng.condom;

import android.app.Application;

public final class CondomProcess {
    private CondomProcess() {
    }

    /** The stand-in installs nothing: no process of this app is guarded. */
    public static void installExceptDefaultProcess(Application application) {
    }
}
