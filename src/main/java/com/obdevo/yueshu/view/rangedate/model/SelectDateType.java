/*
 * Enum of the two selection types, TYPE_NORMAL and TYPE_DELAY, with no fields.
 */
package com.obdevo.yueshu.view.rangedate.model;

public enum SelectDateType {
    TYPE_NORMAL, TYPE_DELAY
}
