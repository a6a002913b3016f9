/*
 * Pairs a drawable resource id with a display title for one menu cell. Both are fixed at
 * construction, and the icon id also identifies which screen the cell opens.
 */
package com.obdevo.yueshu.home.menu;

import android.support.annotation.DrawableRes;

/**
 * Description:工具栏单个菜单实体
 */
public class MenuItem2 {
    private @DrawableRes
    int iconRes;
    private String title;

    public MenuItem2(@DrawableRes int iconRes, String title) {
        this.iconRes = iconRes;
        this.title = title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }
}
