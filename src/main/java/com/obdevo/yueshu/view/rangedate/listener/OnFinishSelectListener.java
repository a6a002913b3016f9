/*
 * Callback that hands a finished selection over as one SelectDateInfo.
 */
package com.obdevo.yueshu.view.rangedate.listener;

import com.obdevo.yueshu.view.rangedate.model.SelectDateInfo;

public interface OnFinishSelectListener {
    void onFinishSelect(SelectDateInfo dateInfo);
}
