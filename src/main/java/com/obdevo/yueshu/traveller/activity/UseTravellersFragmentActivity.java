package com.obdevo.yueshu.traveller.activity;

import android.os.Bundle;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseActivity;

/**
 * 页面：常用旅客
 */
public class UseTravellersFragmentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travellers);
    }

}
