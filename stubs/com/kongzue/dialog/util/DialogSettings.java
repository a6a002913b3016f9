// Stand-in for Kongzue Dialog V3's DialogSettings (library not served): only the global settings this app sets.
package com.kongzue.dialog.util;

import android.content.Context;
import android.os.Build;

public final class DialogSettings {
    public enum STYLE {
        STYLE_MATERIAL, STYLE_IOS
    }

    public enum THEME {
        LIGHT, DARK
    }

    public static boolean DEBUGMODE = false;
    public static boolean isUseBlur = false;
    public static boolean autoShowInputKeyboard = false;
    public static STYLE style = STYLE.STYLE_MATERIAL;
    public static THEME theme = THEME.LIGHT;

    private DialogSettings() {
    }

    /** Back to the defaults above. */
    public static void init() {
        DEBUGMODE = false;
        isUseBlur = false;
        autoShowInputKeyboard = false;
        style = STYLE.STYLE_MATERIAL;
        theme = THEME.LIGHT;
    }

    /** Blur needs RenderScript's blur intrinsic (API 17+); without it blur is turned off. */
    public static boolean checkRenderscriptSupport(Context context) {
        boolean supported = context != null && Build.VERSION.SDK_INT >= 17;
        if (supported) {
            try {
                Class.forName("android.renderscript.ScriptIntrinsicBlur", false, context.getClassLoader());
            } catch (ClassNotFoundException e) {
                supported = false;
            }
        }
        if (!supported) {
            isUseBlur = false;
        }
        return supported;
    }
}
