/*
 * Event holding a clicked view's id, which EventBus subscribers switch on.
 */
package com.obdevo.yueshu.setting.event;

public class ClickEvent {

    private int viewId;

    public ClickEvent(int viewId) {
        this.viewId = viewId;
    }

    public int getViewId() {
        return viewId;
    }
}
