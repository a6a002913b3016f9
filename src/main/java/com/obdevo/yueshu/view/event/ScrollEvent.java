/*
 * Carries two flags, show and cancel, which are set once in the constructor and only read back;
 * nothing in the class acts on them.
 */
package com.obdevo.yueshu.view.event;

/**
 * 列表滚动时发出，用于显示或隐藏悬浮按钮
 */
public class ScrollEvent {
    private boolean show;
    private boolean cancel;

    public ScrollEvent(boolean show, boolean cancel) {
        this.show = show;
        this.cancel = cancel;
    }

    public boolean isShow() {
        return show;
    }

    public boolean isCancel() {
        return cancel;
    }
}
