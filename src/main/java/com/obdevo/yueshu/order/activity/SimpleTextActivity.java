/*
 * Shows the text passed in the "simple_data" extra as the whole screen, centred on white, and
 * closes when tapped.
 */
package com.obdevo.yueshu.order.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseActivity;

/**
 * 简单显示一段文字，点击即关闭
 */

public class SimpleTextActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra yields null, which the TextView shows as empty text.
        String simple_data = getIntent().getStringExtra("simple_data");
        TextView content = new TextView(this);
        content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The style is applied first, and setTextSize then overrides its size to 20 sp.
        content.setTextAppearance(this, R.style.text_gray_small);
        content.setTextSize(20.0f);
        content.setBackgroundColor(Color.WHITE);
        content.setText(simple_data);
        content.setGravity(Gravity.CENTER);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setContentView(content);
    }
}
