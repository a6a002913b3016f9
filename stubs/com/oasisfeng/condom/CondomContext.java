// Stand-in for Condom's CondomContext (library not served): only the members this app calls.
package com.oasisfeng.condom;

import android.content.Context;
import android.content.ContextWrapper;

/** A Context handed to an SDK; its application context stays wrapped under the same tag. */
public class CondomContext extends ContextWrapper {
    private final String tag;

    private CondomContext(Context base, String tag) {
        super(base);
        this.tag = tag;
    }

    public static CondomContext wrap(Context base, String tag) {
        return new CondomContext(base, tag);
    }

    @Override
    public Context getApplicationContext() {
        Context app = getBaseContext().getApplicationContext();
        return app == null || app == getBaseContext() ? this : new CondomContext(app, tag);
    }
}
