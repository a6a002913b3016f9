/*
 * Adds nothing to TextInputLayout: each constructor just forwards to the matching superclass
 * constructor, so the class works from code and XML inflation.
 */
package com.obdevo.yueshu.view;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.util.AttributeSet;

public class InputLayout extends TextInputLayout {

    public InputLayout(Context context) {
        super(context);
    }

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
