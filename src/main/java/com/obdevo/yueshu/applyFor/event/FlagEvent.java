/*
 * Event carrying a single boolean flag, fixed at construction.
 */
package com.obdevo.yueshu.applyFor.event;

public class FlagEvent {
    private boolean flag;

    public FlagEvent(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }
}
