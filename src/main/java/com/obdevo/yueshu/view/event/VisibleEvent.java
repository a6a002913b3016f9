/*
 * Holds one visibility flag, set at construction and only read back.
 */
package com.obdevo.yueshu.view.event;

/**
 * 悬浮按钮显隐变化
 */
public class VisibleEvent {
    private boolean visible;

    public VisibleEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
