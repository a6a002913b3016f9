/*
 * A text input layout that inflates view_text_input into itself, looks up the EditText with id
 * editText, and attaches a text watcher whose three callbacks are empty.
 */
package com.obdevo.nortavel.view;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.obdevo.nortavel.R;

public class DefaultTextInput extends TextInputLayout {

    private EditText editText;

    public DefaultTextInput(Context context) {
        super(context);
        inflate(context, R.layout.view_text_input, this);
        // The layout must contain an EditText with this id; otherwise the lookup returns null and
        // the next line throws.
        editText = (EditText) findViewById(R.id.editText);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
