/*
 * Shows one card per day, where each card is a nested RecyclerView listing that day's check-in
 * records. The outer list holds the day keys, and the map given to setEntriesByDay supplies each
 * day's records, so that map must be set before any row is bound. Each bind builds a fresh
 * CheckInRecordAdapter for the day and forwards taps on record rows, but not on its header row, to
 * the optional OnEntryClickListener.
 */
package com.obdevo.yueshu.toolkit.checkin;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseListAdapter;
import com.obdevo.yueshu.view.layoutmanager.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class CheckInDayAdapter extends BaseListAdapter<Long, CheckInDayAdapter.DayViewHolder> {

    /**
     * Keyed by the same Long values as the adapter's list, and every listed day needs a non-null
     * entry here because onBindItem sorts the fetched list directly.
     */
    private HashMap<Long, ArrayList<CheckInRecord>> entriesByDay;
    private OnEntryClickListener listener;

    public static class DayViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView recyclerView;

        public DayViewHolder(View itemView) {
            super(itemView);
            this.recyclerView = (RecyclerView) itemView;
        }
    }

    public interface OnEntryClickListener {

        void onEntryClick(CheckInRecord entity);
    }

    public CheckInDayAdapter(Context context, ArrayList<Long> list) {
        super(context, list);
    }

    @Override
    public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The nested RecyclerView is itself the row view, which is why DayViewHolder can cast
        // itemView straight back to RecyclerView.
        RecyclerView recyclerView = new RecyclerView(context);
        return new DayViewHolder(recyclerView);
    }

    @Override protected void onBindItem(DayViewHolder holder, int position, Long day) {
        ArrayList<CheckInRecord> entities = entriesByDay.get(day);
        // Sorts the list stored in the map in place, using CheckInRecord's own ordering, so the
        // map's list is reordered too.
        Collections.sort(entities);
        // A new inner adapter and layout manager are created on every bind.
        CheckInRecordAdapter adapter = new CheckInRecordAdapter(context, entities);
        holder.recyclerView.setAdapter(adapter);
        holder.recyclerView.setLayoutManager(new FullyLinearLayoutManager(context));
        // The listener is read at bind time, so setting it later only affects rows bound after
        // that.
        if (listener != null) {
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int i) {
                    // position 0 is the date header
                    if (i != 0) {
                        // The inner adapter shifts positions back by one to skip its header, so
                        // tapping row 1 reports the day's first record.
                        listener.onEntryClick(adapter.getItem(i));
                    }
                }
            });
        }
        holder.recyclerView.setBackgroundResource(R.drawable.background_white);
        ViewCompat.setElevation(holder.recyclerView, context.getResources().getDimension(R.dimen.elevation_card));
    }


    public void setEntriesByDay(HashMap<Long, ArrayList<CheckInRecord>> entriesByDay) {
        this.entriesByDay = entriesByDay;
    }

    public void setListener(OnEntryClickListener listener) {
        this.listener = listener;
    }
}
