/*
 * Turns a tap on a day cell into a range selection, stored as flags on the Day items in
 * RangeDateView's dayList. Taps are ignored while a report is queued. Otherwise the handler
 * branches on how many active day cells are selected: none starts a selection, one either
 * completes or restarts it, and more means a range already exists. A completed selection goes to
 * scheduleSelection, which reports it after a short delay.
 */
package com.obdevo.yueshu.view.rangedate;

import android.view.View;

import com.obdevo.yueshu.view.rangedate.listener.OnDayClickListener;
import com.obdevo.yueshu.view.rangedate.model.Day;

public final class DayClickHandler implements OnDayClickListener {
   private RangeDateView rangeView;

   @Override
   public final void onDayClick(View view, Day day) {
      // pending stays true from scheduleSelection until the SelectionRunnable runs, so taps during
      // that half second change nothing.
      if (!RangeDateView.isPending(this.rangeView)) {
         switch (RangeDateView.countSelectedDays(this.rangeView)) {
         case 0:
            day.setSelected(true);
            day.setInRange(false);
            day.setHighlighted(false);
            day.setHourSelected(RangeDateView.isHourModeOf(this.rangeView));
            if (RangeDateView.isHourModeOf(this.rangeView)) {
               RangeDateView.refresh(this.rangeView);
               RangeDateView.scheduleSelection(this.rangeView, day, day);
            } else {
               // Outside hour mode, the first tap only sets the start day, and cells after the
               // application end date become inactive.
               RangeDateView.disableDaysAfterEnd(this.rangeView, day);
            }
            break;
         case 1: {
            Day start = RangeDateView.getSelectedDay(this.rangeView);
            if (DateUtilsHolder.INSTANCE.isSameDay(start, day)) {
               if (RangeDateView.isHourModeOf(this.rangeView)) {
                  RangeDateView.scheduleSelection(this.rangeView, day, day);
               }
            } else if (RangeDateView.isHourModeOf(this.rangeView)) {
               RangeDateView.resetSelectionAndRefresh(this.rangeView, day, true);
               RangeDateView.scheduleSelection(this.rangeView, day, day);
            } else if (DateUtilsHolder.INSTANCE.isBefore(start, day)) {
               // Example: with the start on the 3rd, a tap on the 6th selects the 3rd to the 6th
               // and schedules a report for that range.
               RangeDateView.updateRange(this.rangeView, start, day);
               RangeDateView.scheduleSelection(this.rangeView, start, day);
            } else {
               RangeDateView.resetSelectionNoRefresh(this.rangeView, day, false, 2);
               RangeDateView.disableDaysAfterEnd(this.rangeView, day);
            }
            break;
         }
         default:
            // Delay type keeps the first selected day as a fixed start and moves only the end.
            // Taps on the current start or end do nothing.
            if (RangeDateView.isDelayTypeOf(this.rangeView)) {
               Day start = RangeDateView.getSelectedDay(this.rangeView);
               if (DateUtilsHolder.INSTANCE.isSameDay(start, day)) {
                  return;
               }

               Day last = RangeDateView.getLastSelected(this.rangeView);
               if (DateUtilsHolder.INSTANCE.isSameDay(last, day)) {
                  return;
               }

               RangeDateView.updateRange(this.rangeView, start, day);
               RangeDateView.scheduleSelection(this.rangeView, start, day);
            } else {
               // Other types treat a tap after a completed range as the start of a new one.
               RangeDateView.resetSelectionNoRefresh(this.rangeView, day, false, 2);
               RangeDateView.disableDaysAfterEnd(this.rangeView, day);
            }
         }

      }
   }

   DayClickHandler(RangeDateView view) {
      this.rangeView = view;
   }
}
