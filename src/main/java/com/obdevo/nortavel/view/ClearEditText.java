/*
 * An email input that shows a clear icon in the right compound-drawable slot. A text watcher keeps
 * textEmpty equal to whether the field is currently empty, and clearListener is set to a backspace
 * listener that does nothing.
 */
package com.obdevo.nortavel.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.obdevo.nortavel.R;

public class ClearEditText extends CommonEmailInput {

    /**
     * Starts true, matching a newly created, empty field.
     */
    boolean textEmpty = true;

    public ClearEditText(Context context) {
        super(context);

        this.addTextChangedListener(new TextWatcher() {
            public final void afterTextChanged(Editable s) {
                boolean empty = TextUtils.isEmpty(s);
                // Writes the flag only when the emptiness actually flips.
                if (textEmpty != empty) {
                    textEmpty = empty;
                }
            }

            public final void beforeTextChanged(CharSequence s, int start,
                                                int count, int after) {
            }

            public final void onTextChanged(CharSequence s, int start,
                                            int before, int count) {
            }
        });

        clearListener = new OnEmailBackspaceListener() {
            public final void onBackspace() {
            }
        };

        setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.clear_text_icon, 0);
    }
}
