/*
 * Scrolls the grid down by the sum of three pixel offsets worked out in initDate, cut to whole
 * pixels. scrollBy moves relative to where the list is, so the sum is measured from the top.
 */
package com.obdevo.yueshu.view.rangedate;

import android.support.v7.widget.RecyclerView;

final class ScrollRunnable implements Runnable {
   private float headerHeight;
   private float rowHeight;
   private float selectHeight;
   private RangeDateView view;

   @Override
   public final void run() {
      RecyclerView recycler = RangeDateView.getRecyclerView(this.view);
      if (recycler != null) {
         recycler.scrollBy(0, (int) (this.headerHeight + this.rowHeight + this.selectHeight));
      }

   }

   ScrollRunnable(RangeDateView view, float headerHeight, float rowHeight, float selectHeight) {
      this.view = view;
      this.headerHeight = headerHeight;
      this.rowHeight = rowHeight;
      this.selectHeight = selectHeight;
   }
}
