/*
 * Callback invoked with a clicked view and the Day passed along with it.
 */
package com.obdevo.yueshu.view.rangedate.listener;

import android.view.View;

import com.obdevo.yueshu.view.rangedate.model.Day;

public interface OnDayClickListener {
    void onDayClick(View view, Day day);
}
