/*
 * Maps an adapter position to the section title that TitleItemDecoration pins.
 */
package com.obdevo.yueshu.view.rangedate;

public interface DayTitleProvider {
    String getDayTitle(int position);
}
