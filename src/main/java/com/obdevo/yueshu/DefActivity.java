/*
 * Activity that shows its layout, starts the guide page at once and then finishes itself, so
 * pressing back from the guide does not come back to it.
 */
package com.obdevo.yueshu;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.guide.activity.GuidePageActivity;

public class DefActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("test...");
        setContentView(R.layout.activity_def);
        startActivity(new Intent(this,GuidePageActivity.class));
        finish();
    }
    
}
