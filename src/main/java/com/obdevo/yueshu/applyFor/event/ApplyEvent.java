/*
 * Same shape as ApplyChangeEvent with the arguments reversed; ApplyListFragment handles it
 * directly in the subscriber and also reacts to codes 6 and 7.
 */
package com.obdevo.yueshu.applyFor.event;

import com.obdevo.yueshu.applyFor.model.ApplyFor;

public class ApplyEvent {
    private int type;
    private ApplyFor apply;

    public ApplyEvent(int type, ApplyFor apply) {
        this.type = type;
        this.apply = apply;
    }

    public int getType() {
        return type;
    }

    public ApplyFor getApply() {
        return apply;
    }
}
