/*
 * Pairs an ApplyFor with an int type code set at construction; ApplyListFragment's subscriber uses
 * the code to update, remove or insert it.
 */
package com.obdevo.yueshu.applyFor.event;

import com.obdevo.yueshu.applyFor.model.ApplyFor;

public class ApplyChangeEvent {
    private ApplyFor apply;
    private int type;

    public ApplyChangeEvent(ApplyFor apply, int type) {
        this.apply = apply;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public ApplyFor getApply() {
        return apply;
    }
}
