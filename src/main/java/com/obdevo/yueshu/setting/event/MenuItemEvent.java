package com.obdevo.yueshu.setting.event;

/**
 * EventBus message carrying the id of a selected options menu item.
 */
public class MenuItemEvent {

    private int itemId;

    public MenuItemEvent(int itemId) {
        this.itemId = itemId;
    }

    public int getItemId() {
        return itemId;
    }
}
