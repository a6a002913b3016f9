/*
 * Lists room-count choices from the room_number string array as labels, drawing the row at
 * selectedPosition as selected and every other row bordered with gray text. A tap does not move
 * the highlight itself: it passes the label view, the whole array, the bound position and that
 * entry's text to RoomClickListener. The highlight changes only after setSelectedPosition is
 * called and the rows are bound again.
 */
package com.obdevo.yueshu.booking.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevo.yueshu.R;

public class CheckRoomAdapter extends RecyclerView.Adapter<CheckRoomAdapter.RoomViewHolder>{
    private Context context;
    private String[] rooms;
    public RoomClickListener listener;
    /**
     * Starts at 0, so the first array entry is drawn selected until setSelectedPosition is called.
     */
    private int selectedPosition;
    private boolean logEnabled;
    public  interface RoomClickListener{
        void onRoomClick(TextView view,String[] rooms,int position,String name );
    }
    public CheckRoomAdapter(Context context) {
        this.context = context;
        this.rooms = context.getResources().getStringArray(R.array.room_number);
    }

    @Override
    public void onBindViewHolder(final RoomViewHolder holder, final int position) {
        Log.i("CheckRoomAdapter", "onBindViewHolder: ");
        // The selectedPosition branch below sets both background and text color in either case, so
        // the look given here to "1间" does not reach the screen unless that row is also the
        // selected position.
        if(rooms[position].equals("1间")){
            holder.label.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_btn_selected));
            holder.label.setTextColor(Color.WHITE);
        }
        holder.label.setText(rooms[position]);
        // Both branches set background and color, so a recycled view never keeps the look of the
        // row it showed before.
        if(selectedPosition==position){
            holder.label.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_btn_selected));
            holder.label.setTextColor(Color.WHITE);
        }else{
            holder.label.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_btn_border));
            holder.label.setTextColor(context.getResources().getColor(R.color.font_gray));
        }
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("CheckRoomAdapter", "onClick: " +logEnabled);
                if(listener!=null) {
                   listener.onRoomClick(holder.label,rooms,position,rooms[position]);
                }
            }
        });
    }

    @Override
    public RoomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.list_room_item, parent, false);
        RoomViewHolder holder = new RoomViewHolder(inflate);
        return holder;
    }
    public void setRoomClickListener(RoomClickListener listener){
        this.listener = listener;
    }
    public class RoomViewHolder extends RecyclerView.ViewHolder{
        TextView label;

        public RoomViewHolder(View inflate) {
            super(inflate);
            label = (TextView) inflate.findViewById(R.id.room_label);
            LinearLayout label_container = (LinearLayout)inflate.findViewById(R.id.label_container);
        }
    }

    /**
     * Only stores the index and issues no notify call, so the highlight moves only when the caller
     * triggers a rebind, e.g. with notifyDataSetChanged.
     */
    public void setSelectedPosition(int position) {
       this.selectedPosition =position;
    }

    @Override
    public int getItemCount() {
        // The count equals the length of the resource array loaded in the constructor.
        return rooms.length;
    }

}
