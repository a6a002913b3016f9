/*
 * Runs on the view's handler 500ms after scheduleSelection. It first clears pending so taps count
 * again. In hour mode it stores only the start as the hour date. Otherwise it stores the start,
 * the end, and the selected count minus one, so a range from the 3rd to the 6th gives 3. It then
 * passes the same SelectDateInfo object to the listener, if one is set.
 */
package com.obdevo.yueshu.view.rangedate;

import com.obdevo.yueshu.view.rangedate.listener.OnFinishSelectListener;
import com.obdevo.yueshu.view.rangedate.model.SelectDateInfo;

final class SelectionRunnable implements Runnable {
   private long endMillis;
   private long startMillis;
   private RangeDateView view;

   @Override
   public final void run() {
      RangeDateView.resetPending(this.view, false);
      SelectDateInfo info;
      if (RangeDateView.isHourModeOf(this.view)) {
         info = RangeDateView.getSelectDateInfo(this.view);
         if (info != null) {
            info.setHourDate(this.startMillis);
         }
      } else {
         info = RangeDateView.getSelectDateInfo(this.view);
         if (info != null) {
            info.setStartDate(this.startMillis);
         }

         info = RangeDateView.getSelectDateInfo(this.view);
         if (info != null) {
            info.setEndDate(this.endMillis);
         }

         info = RangeDateView.getSelectDateInfo(this.view);
         if (info != null) {
            info.setCount(RangeDateView.countSelectedDays(this.view) - 1);
         }
      }

      OnFinishSelectListener listener = RangeDateView.getListener(this.view);
      if (listener != null) {
         listener.onFinishSelect(RangeDateView.getSelectDateInfo(this.view));
      }

   }

   SelectionRunnable(RangeDateView view, long startMillis, long endMillis) {
      this.view = view;
      this.startMillis = startMillis;
      this.endMillis = endMillis;
   }
}
