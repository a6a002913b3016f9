/*
 * Lists one day's check-in records under a header row that shows the date. getItemCount adds one
 * row for the header, and getItem shifts every position back by one, so positions 0 and 1 both
 * resolve to the first record and the header can take its date from it. onBindItem styles the
 * header with a two-size date and each record row with its time and location name, then sets top
 * padding and hides the divider on the last row.
 */
package com.obdevo.yueshu.toolkit.checkin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseListAdapter;
import com.obdevo.yueshu.utils.DateUtils;

import java.util.ArrayList;

public class CheckInRecordAdapter extends BaseListAdapter<CheckInRecord, CheckInRecordAdapter.RecordViewHolder> {

    public CheckInRecordAdapter(Context context, ArrayList<CheckInRecord> list) {
        super(context, list);
    }

    // one extra row for the date header at position 0
    @Override
    public int getItemCount() {
        // An empty list yields 0 rows rather than a lone header; for example, 3 records give 4
        // rows.
        int superSize = super.getItemCount();
        return superSize == 0 ? 0 : superSize + 1;

    }

    @Override
    public CheckInRecord getItem(int position) {
        // Maps the adapter position to a list index: 0 and 1 map to 0, 2 to 1, and 3 to 2.
        return getItemCount() == 0 ? null : super.getItem(position <= 1 ? 0 : position - 1);
    }

    public static class RecordViewHolder extends RecyclerView.ViewHolder {
        public TextView timeText, locationText;
        public View dividerView;

        public RecordViewHolder(View v) {
            super(v);
            this.timeText = (TextView) v.findViewById(R.id.text_time);
            this.locationText = (TextView) v.findViewById(R.id.text_location);
            this.dividerView = v.findViewById(R.id.divider);
        }
    }

    @Override public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new RecordViewHolder(inflater.inflate(R.layout.item_check_in_record, parent, false));
    }

    @Override protected void onBindItem(RecordViewHolder holder, int position, CheckInRecord item) {
        if (position == 0) {
            holder.locationText.setVisibility(View.GONE);
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(
                    DateUtils.getCustomDate(DateUtils.getLongTime(item.getSignTime()), "dd/MM月"));
            stringBuilder.setSpan(
                    new ForegroundColorSpan(0x8A000000), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // The day digits are set in 18dp bold at the darker colour, and indices 2 to 5 (the
            // slash and month digits) in 14dp at the lighter colour.
            stringBuilder
                    .setSpan(new AbsoluteSizeSpan(18, true), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            stringBuilder.setSpan(new ForegroundColorSpan(0x61000000), 2, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            stringBuilder.setSpan(new AbsoluteSizeSpan(14, true), 2, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            holder.timeText.setText(stringBuilder);
            // The header row is disabled; CheckInDayAdapter also ignores taps at position 0.
            holder.itemView.setEnabled(false);
        } else {
            holder.itemView.setPadding(0, 0, 0, 0);
            // Holders are recycled, so a record row resets the text size, colour, location
            // visibility and enabled state that a header bind may have left behind.
            holder.timeText
                    .setText(DateUtils.getCustomDate(DateUtils.getLongTime(item.getSignTime()), "HH:mm"));
            holder.timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            holder.timeText.setTextColor(Color.parseColor("#8A000000"));
            holder.locationText.setVisibility(View.VISIBLE);
            holder.locationText.setText(item.getLocationName());
            holder.timeText.setTypeface(holder.timeText.getTypeface(), Typeface.BOLD);
            holder.itemView.setEnabled(true);
        }
        // The first record row sits flush under the header, while the header and every later row
        // get box_medium top padding; this overrides the padding set in the else branch above.
        if (position == 1) {
            holder.itemView.setPadding(0, 0, 0, 0);
        } else {
            holder.itemView.setPadding(0, context.getResources().getDimensionPixelOffset(R.dimen.box_medium), 0, 0);
        }
        // With 3 records the last row is position 3, so only that row hides its divider.
        holder.dividerView.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
    }
}
