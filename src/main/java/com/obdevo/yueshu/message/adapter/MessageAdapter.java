/*
 * Binds message entities to a RecyclerView list with an icon, title, text and time per row. New
 * messages are merged through addUniqueItems, which drops duplicates by equals/hashCode, sorts by
 * the entity's natural ordering and refreshes the whole list. Each bind picks an icon from the
 * message type prefix and read flag. It formats the creation time as an hour form when the message
 * falls on today's date in GMT+08, and as a date otherwise.
 */
package com.obdevo.yueshu.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseListAdapter;
import com.obdevo.yueshu.message.entity.AbstractMessage;
import com.obdevo.yueshu.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.TimeZone;

public class MessageAdapter extends BaseListAdapter<AbstractMessage, MessageAdapter.MessageViewHolder> {

    public MessageAdapter(Context context, ArrayList<AbstractMessage> items) {
        super(context, items);
    }

    /**
     * Compares year, month and day of now against the message time, both in GMT+08. A message at
     * 09:30 today goes to formatTravelHourTime, while one from yesterday, or from the same day in
     * another month, goes to getSimpleDate.
     */
    private String formatMessageTime(String time) {
        String result;
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        mCalendar.setTimeInMillis(DateUtils.getLongTime(time));
        if ((calendar.get(Calendar.YEAR) == mCalendar.get(Calendar.YEAR))
                && (calendar.get((Calendar.MONTH)) == mCalendar.get(Calendar.MONTH))
                && (calendar.get(Calendar.DAY_OF_MONTH) == mCalendar.get(Calendar.DAY_OF_MONTH))) {
            result = DateUtils.formatTravelHourTime(mCalendar.getTimeInMillis());
        } else {
            result = DateUtils.getSimpleDate(mCalendar.getTimeInMillis());
        }
        return result;
    }

    /**
     * 整理消息,去重,重新排序
     */
    @Override
    public void addUniqueItems(ArrayList<AbstractMessage> list) {
        // Items are initialised before the null-list check, so even a call with null leaves a
        // non-null list behind.
        if (null == items) {
            items = new ArrayList<>();
        }
        if (list == null) {
            return;
        }
        // Seeding the set with the current items means an existing message wins over an equal
        // incoming one, and later duplicates are dropped.
        LinkedHashSet<AbstractMessage> linkedHashSet = new LinkedHashSet<>(items);
        for (AbstractMessage item : list) {
            linkedHashSet.add(item);
        }
        // After this, the order comes from AbstractMessage's natural ordering, not from arrival order.
        items = new ArrayList<>(linkedHashSet);
        //排序
        Collections.sort(items);
        // A full refresh is needed because sorting can move any row.
        notifyDataSetChanged();
    }


    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageViewHolder(LayoutInflater.from(context).inflate(2131427616, parent, false));
    }

    @Override
    protected void onBindItem(MessageViewHolder holder, int position, AbstractMessage message) {
        // The type prefix picks the icon family: "BC_", "SYS_" or everything else. The read flag
        // then chooses between that family's read and unread image.
        if (message.getType().startsWith("BC_")) {
            holder.icon.setImageResource(message.isRead() ? 2131230815 : 2131230816);
        } else if (message.getType().startsWith("SYS_")) {
            holder.icon.setImageResource(message.isRead() ? 2131231650 : 2131231651);
        } else {
            holder.icon.setImageResource(message.isRead() ? 2131231373 : 2131231375);
        }
        holder.title.setText(message.getTitle());
        holder.content.setText(message.getText());
        holder.time.setText(formatMessageTime(message.getCreateTime()));

    }


    /**
     * Looks the row views up once per holder so binding does no findViewById calls.
     */
    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView content;
        public TextView time;

        public MessageViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_item_message_icon);
            title = itemView.findViewById(R.id.tv_item_message_title);
            content = itemView.findViewById(R.id.tv_item_message_content);
            time = itemView.findViewById(R.id.tv_item_message_time);
        }
    }

}
