/*
 * Opens the toolkit screen: it sets a frame layout, places a MenuFragment into its container
 * through the inherited replace helper, and sets the toolkit title string.
 */
package com.obdevo.yueshu.toolkit.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.home.menu.MenuFragment;

/**
 * 工具箱页面
 */
public class ToolkitActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);

        //加载菜单
        replace(new MenuFragment(), R.id.container_layout);

        setTitle(getString(R.string.toolkit), true);
    }
}
