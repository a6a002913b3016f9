/*
 * Shows the string passed under the "simple_data" extra as large, centred text on a full-screen
 * white view, and closes the screen on any tap.
 */
package com.obdevo.nortavel.order.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.nortavel.R;
import com.obdevo.nortavel.base.BaseActivity;

public class SimpleTextActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the extra is absent, getStringExtra returns null and the view shows no text.
        String simpleData = getIntent().getStringExtra("simple_data");
        TextView textView = new TextView(this);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setTextAppearance(this, R.style.TextStyle);
        // The size is set after the style is applied, so 20sp overrides any size that
        // R.style.TextStyle defines.
        textView.setTextSize(20);
        textView.setBackgroundColor(Color.WHITE);
        textView.setText(simpleData);
        textView.setGravity(Gravity.CENTER);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The TextView itself is the content view, so no layout is inflated and the tap-to-close
        // area covers the whole screen.
        setContentView(textView);
    }
}
