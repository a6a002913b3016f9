/*
 * RecyclerView adapter over a list of Day cells, each of which is a month title, a blank filler or
 * a clickable date, with the view type taken straight from Day.getType. Views are built in code at
 * a fixed 55dp height. onBindViewHolder then colours date cells from their active, selected, range
 * and weekend flags and tags selection endpoints with a check-in or check-out label. Clicks on
 * active dates go to the OnDayClickListener.
 */
package com.obdevo.yueshu.view.rangedate.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevo.yueshu.view.rangedate.DateUtilsHolder;
import com.obdevo.yueshu.view.rangedate.listener.OnDayClickListener;
import com.obdevo.yueshu.view.rangedate.model.Day;

import java.util.ArrayList;

/**
 * 日历格子：type 1 为月份标题，2 为日期，0 为空白
 */
public final class DayAdapter extends RecyclerView.Adapter<DayAdapter.DayHolder> {
    private static final int TYPE_BLANK = 0;
    private static final int TYPE_TITLE = 1;

    private final ArrayList<Day> days;
    private final OnDayClickListener listener;
    /**
     * When true, a selected endpoint is always labelled as check-in; the change applies from the
     * next bind.
     */
    private boolean hourMode;

    public DayAdapter(ArrayList<Day> days, OnDayClickListener listener) {
        this.days = days;
        this.listener = listener;
    }

    public final void setHourMode(boolean hourMode) {
        this.hourMode = hourMode;
    }

    @Override
    public int getItemViewType(int position) {
        return days.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    @Override
    public DayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        int height = (int) DateUtilsHolder.INSTANCE.dpToPx(context, 55);
        if (viewType == TYPE_TITLE) {
            TextView titleView = new TextView(context);
            titleView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextSize(16);
            titleView.getPaint().setFakeBoldText(true);
            titleView.setTextColor(Color.parseColor("#333333"));
            titleView.setBackgroundColor(Color.WHITE);
            // For titles, the text view itself is the item view and labelView stays null. Blanks
            // hold no views at all, and onBindViewHolder respects this by returning before it
            // touches them.
            return new DayHolder(titleView, titleView, null);
        }
        LinearLayout cell = new LinearLayout(context);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        if (viewType == TYPE_BLANK) {
            return new DayHolder(cell, null, null);
        }
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER);
        TextView dayView = new TextView(context);
        dayView.setGravity(Gravity.CENTER);
        dayView.setTextSize(16);
        TextView labelView = new TextView(context);
        labelView.setGravity(Gravity.CENTER);
        labelView.setTextSize(10);
        cell.addView(dayView);
        cell.addView(labelView);
        final DayHolder holder = new DayHolder(cell, dayView, labelView);
        // One listener per holder, made at creation. It reads the position at click time, because
        // a recycled holder shows different days.
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION || listener == null) {
                    return;
                }
                Day day = days.get(position);
                // Inactive days, drawn grey, ignore clicks.
                if (day.isActive()) {
                    listener.onDayClick(v, day);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(DayHolder holder, int position) {
        Day day = days.get(position);
        if (day.getType() == TYPE_TITLE) {
            holder.dayView.setText(day.getTitle());
            return;
        }
        if (day.getType() == TYPE_BLANK) {
            return;
        }
        String label = day.getHoliday();
        int textColor;
        // Every branch sets the text colour and background anew, because a recycled holder may
        // still show another cell's state.
        int background = Color.TRANSPARENT;
        if (!day.isActive()) {
            textColor = Color.parseColor("#CCCCCC");
        } else if (day.isSelected() && day.isInRange()) {
            textColor = Color.parseColor("#333333");
            background = Color.parseColor("#D2E7FA");
        } else if (day.isSelected()) {
            textColor = Color.WHITE;
            background = Color.parseColor("#1E88E5");
            // An endpoint that is highlighted and not in hour mode reads 离店 (check-out). Any other
            // endpoint reads 入住 (check-in), which replaces the holiday text.
            label = day.isHighlighted() && !hourMode ? "离店" : "入住";
        } else {
            // Plain days keep their holiday label and use a separate colour on weekends.
            textColor = Color.parseColor(day.isWeekend() ? "#F8C300" : "#333333");
        }
        // Today shows the word 今天 (today) instead of its number.
        holder.dayView.setText(day.isToday() ? "今天" : String.valueOf(day.getDay()));
        holder.dayView.setTextColor(textColor);
        holder.labelView.setText(label);
        holder.labelView.setTextColor(textColor);
        // The label row collapses when it is empty, so the day number stays centred.
        holder.labelView.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
        holder.itemView.setBackgroundColor(background);
    }

    static final class DayHolder extends RecyclerView.ViewHolder {
        final TextView dayView;
        final TextView labelView;

        DayHolder(View itemView, TextView dayView, TextView labelView) {
            super(itemView);
            this.dayView = dayView;
            this.labelView = labelView;
        }
    }
}
