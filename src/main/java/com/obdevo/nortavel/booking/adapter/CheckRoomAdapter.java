/*
 * Lists room-count options from a string-array resource read once in the constructor. The entry at
 * selectedIndex gets the filled background and white text, and every other entry gets the other
 * background and colour. A tap only reports the position and label to the public selectListener.
 * The adapter never moves selectedIndex itself, so the caller must call setSelectedIndex and then
 * refresh for the highlight to follow the tap.
 */
package com.obdevo.nortavel.booking.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class CheckRoomAdapter extends RecyclerView.Adapter {

    String[] roomNames;
    private Context context;

    public CheckRoomSelectListener selectListener;

    /**
     * Starts at 0, so the first entry is highlighted until setSelectedIndex is called. A new value
     * shows only once rows are rebound.
     */
    private int selectedIndex;

    public final void setSelectedIndex(int i) {
        this.selectedIndex = i;
    }

    public CheckRoomAdapter(Context context) {
        this.context = context;
        this.roomNames = context.getResources().getStringArray(2130903063);

    }

    @Override
    public int getItemCount() {
        return this.roomNames.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(2131427465, parent, false);
        return new CheckRoomViewHolder(this, inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final CheckRoomViewHolder viewHolder = ((CheckRoomViewHolder) holder);
        Log.i("CheckRoomAdapter", "onBindViewHolder: ");
        //为"1间"时,文字及背景进行相应修改
        if (roomNames[position].equals("1间")){
            viewHolder.textView.setBackgroundDrawable(context.getResources().getDrawable(2131231523));
            viewHolder.textView.setTextColor(Color.WHITE);
        }

        viewHolder.textView.setText(roomNames[position]);
        if (this.selectedIndex == position) {
            viewHolder.textView.setBackgroundDrawable(context.getResources().getDrawable(2131231523));
            viewHolder.textView.setTextColor(Color.WHITE);
        } else {
            viewHolder.textView.setBackgroundDrawable(context.getResources().getDrawable(2131231494));
            viewHolder.textView.setTextColor(context.getResources().getColor(2131099867));

        }
        viewHolder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Log.i("CheckRoomAdapter", "onClick: " + false);
                if (selectListener != null) {
                    // Sends the position captured at bind time and the label from the resource
                    // array. No selection state changes here.
                    selectListener.onRoomSelected(position, roomNames[position]);
                }
            }
        });
    }
}
