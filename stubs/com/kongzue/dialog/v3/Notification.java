// Stand-in for Kongzue Dialog V3's Notification (library not served): only the global display mode this app sets.
package com.kongzue.dialog.v3;

public final class Notification {
    public enum Mode {
        TOAST, FLOATING_WINDOW
    }

    public static Mode mode = Mode.TOAST;

    private Notification() {
    }
}
