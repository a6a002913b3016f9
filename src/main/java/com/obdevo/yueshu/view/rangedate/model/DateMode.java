/*
 * A one-constant enum whose constant carries the integer code 1, read back through getType.
 */
package com.obdevo.yueshu.view.rangedate.model;

public enum DateMode {
    TYPE_ROOM_HOUR(1);

    private final int type;

    DateMode(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
