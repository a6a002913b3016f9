/*
 * Tells the seven-span GridLayoutManager how wide each item is. It reads dayList live, so
 * positions line up with the adapter. Type 1 items take getSpanCount() spans and every other item
 * takes one cell.
 */
package com.obdevo.yueshu.view.rangedate;

import android.support.v7.widget.GridLayoutManager;

public final class WeekSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
   private GridLayoutManager manager;
   private RangeDateView view;

   // month header rows span the whole grid
   @Override
   public final int getSpanSize(int position) {
      return RangeDateView.getDayList(this.view).get(position).getType() == 1 ? this.manager.getSpanCount() : 1;
   }

   WeekSpanSizeLookup(RangeDateView view, GridLayoutManager manager) {
      this.view = view;
      this.manager = manager;
   }
}
