package com.obdevo.yueshu.home.menu;

import android.support.annotation.DrawableRes;

/**
 * Description:菜单栏相关回调
 */
public class MenuCallback {
    /**
     * 标题设置监听
     */
    public void onTitleChanged(String title) {
    }

    /**
     * 图标设置监听
     */
    public void onIconChanged(@DrawableRes int icon) {

    }

    /**
     * 副标题设置监听
     */
    public void onSubtitleChanged(String subtitle) {

    }
}
