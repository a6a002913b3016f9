// Stand-in for Realm's io.realm.Realm (the served realm-android-library needs native code that does not load on the JVM): only Realm.init(Context); keeps the context, loads no native code.
package io.realm;

import android.content.Context;

public final class Realm {
    private static Context applicationContext;

    private Realm() {
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        Context app = context.getApplicationContext();
        applicationContext = app != null ? app : context;
    }
}
