/*
 * Callback for a click on a list row, given the row's position.
 */
package com.obdevo.yueshu.applyFor.adapter;

public interface OnItemClickListener2 {
    void onClick(int pos);
}
