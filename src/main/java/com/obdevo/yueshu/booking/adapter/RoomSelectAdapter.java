/*
 * Lists travellers by name and marks the row whose one-based number equals the selected room
 * count. That count is parsed from text such as "3间". In read-only mode no mark or count is shown,
 * and the name is styled as grey, right-aligned text.
 */
package com.obdevo.yueshu.booking.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.model.Traveller;

import java.util.ArrayList;

public class RoomSelectAdapter extends RecyclerView.Adapter<RoomSelectAdapter.RoomViewHolder> {

    private ArrayList<Traveller> items;
    private Context context;
    /**
     * Stays 0 when no count text is given, so no row matches and no mark appears.
     */
    private int selectedRoomCount;
    private boolean readOnly;

    public RoomSelectAdapter(Context context, String roomCount, ArrayList<Traveller> items) {
        this.context = context;
        if (roomCount != null) {
            // Takes the digits before "间", so "3间" becomes 3. Text without "间" makes indexOf
            // return -1 and substring throw, and non-numeric digits make parseInt throw.
            this.selectedRoomCount = Integer.parseInt(roomCount.substring(0, roomCount.indexOf("间")));
        }

        this.items = items;
    }

    public ArrayList<Traveller> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(final RoomViewHolder holder, final int position) {
        holder.nameInput.setText(items.get(position).getName());

        // setReadOnly does not notify the adapter, so set the mode before the rows bind or refresh
        // them afterwards.
        if (readOnly) {
            holder.selectedMark.setVisibility(View.GONE);
            holder.countView.setVisibility(View.GONE);

            holder.nameInput.setTextColor(Color.parseColor("#61666666"));
            holder.nameInput.setTextSize(15);
            holder.nameInput.setGravity(Gravity.RIGHT);
        } else {
            // Both views are hidden first, so a recycled row that was marked before does not keep
            // its mark.
            holder.countView.setVisibility(View.GONE);
            holder.selectedMark.setVisibility(View.GONE);

            // With a count of 3, only position 2 (the third row) shows the count and the mark.
            if (selectedRoomCount == position + 1) {
                holder.countView.setVisibility(View.VISIBLE);
                holder.selectedMark.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public RoomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_room_select_item, parent, false);
        return new RoomViewHolder(view);
    }

    public void setListener(RoomSelectListener listener) {
    }

    public interface RoomSelectListener {
        void onNumberChange(String roomNames[], TextView tvList, int position);
    }

    public void setItems(ArrayList<Traveller> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return items == null ? 0 : items.size();
    }

    public class RoomViewHolder extends RecyclerView.ViewHolder {

        EditText nameInput;
        TextView countView;
        View selectedMark;

        public RoomViewHolder(View itemView) {
            super(itemView);

            nameInput = (EditText) itemView.findViewById(R.id.fragment_room_select_item_name);
            countView = (TextView) itemView.findViewById(R.id.fragment_room_select_item_count);
            selectedMark = itemView.findViewById(R.id.fragment_room_select_item_selected_mark);
        }
    }

    /**
     * A null argument keeps the old count and skips the refresh. Other text is parsed the same way
     * as in the constructor.
     */
    public void setSelectedRoomCount(String roomCount) {
        if (roomCount != null) {
            this.selectedRoomCount = Integer.parseInt(roomCount.substring(0, roomCount.indexOf("间")));
            notifyDataSetChanged();
        }
    }
}
