/*
 * Gives the title decoration the title of the dayList item at a position, and an empty title for
 * positions past the end of the list.
 */
package com.obdevo.yueshu.view.rangedate;

public final class DayTitleAdapter implements DayTitleProvider {
   private RangeDateView view;

   @Override
   public final String getDayTitle(int pos) {
      return pos >= RangeDateView.getDayList(this.view).size() ? "" : RangeDateView.getDayList(this.view).get(pos).getTitle();
   }

   DayTitleAdapter(RangeDateView view) {
      this.view = view;
   }
}
