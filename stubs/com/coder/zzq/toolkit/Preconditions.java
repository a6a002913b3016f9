// Stand-in for SmartShow toolkit's Preconditions (library not served; Toolkit.java calls it): only the members this app calls.
package com.coder.zzq.toolkit;

public final class Preconditions {
    private Preconditions() {
    }

    public static <T> T checkNotNull(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }
}
