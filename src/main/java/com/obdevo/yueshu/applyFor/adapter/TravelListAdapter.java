/*
 * Lists trip applications in a RecyclerView with a type icon, a title and a date. The list is
 * re-sorted by TripApply's natural order on setItems, addItem and updateItem. An optional delete
 * icon per row reports the row's position to OnItemDeleteListener. onBindViewHolder sets up the
 * delete icon and then hands over to the base class binding, while onBindItem fills in the title,
 * date and icon.
 */
package com.obdevo.yueshu.applyFor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.model.TripApply;
import com.obdevo.yueshu.base.BaseListAdapter;
import com.obdevo.yueshu.utils.AccountUtils;
import com.obdevo.yueshu.utils.DateUtils;

import java.util.ArrayList;
import java.util.Collections;

public class TravelListAdapter extends BaseListAdapter<TripApply, TravelListAdapter.TravelViewHolder> {
    /**
     * Fixed at construction; there is no setter, so the icon's visibility is the same for every
     * row.
     */
    private boolean showDelete;
    private OnItemDeleteListener deleteListener;

    public TravelListAdapter(Context context, ArrayList<TripApply> list) {
        this(context, list, false);
    }

    public TravelListAdapter(Context context, ArrayList<TripApply> list, boolean showDelete) {
        super(context, list);
        this.showDelete = showDelete;
    }

    /**
     * Sorts the passed list itself rather than a copy, so the caller's list is reordered too.
     */
    @Override
    public void setItems(ArrayList<TripApply> items) {
        this.items = items;
        if (this.items != null) {
            Collections.sort(this.items);
        }
        notifyDataSetChanged();
    }

    public void addItem(TripApply trip) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // After sorting, the new trip may land anywhere, so the whole list is redrawn.
        items.add(trip);
        if (items != null) {
            Collections.sort(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final TravelViewHolder holder, int position) {
        if (showDelete) {
            // The listener field is read at click time, so a listener set after binding is still
            // used.
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteListener != null) {
                        deleteListener.onItemDelete(holder.getAdapterPosition());
                    }
                }
            });
            holder.deleteIcon.setVisibility(View.VISIBLE);
        } else {
            holder.deleteIcon.setVisibility(View.GONE);
        }
        super.onBindViewHolder(holder, position);
    }

    @Override
    public TravelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TravelViewHolder(LayoutInflater.from(context).inflate(2131427649, parent, false));
    }

    @Override
    protected void onBindItem(TravelViewHolder holder, int position, TripApply item) {
        holder.iconImage.setImageResource(AccountUtils.INSTANCE.getTypeImage(item.getType()));
        // Type 16 rows show the city, or a fixed fallback string, plus a start-to-end range. Every
        // other type shows a route title and the raw start time.
        if (item.getType() == 16) {
            if (!TextUtils.isEmpty(item.getCity())) {
                holder.titleText.setText(item.getCity());
            } else {
                holder.titleText.setText(2131689924);
            }
            holder.dateText.setText(DateUtils.getTravelRangeDate(item.getStartTime(), item.getEndTime()));
        } else {
            StringBuilder titleString = new StringBuilder();
            if (!TextUtils.isEmpty(item.getDepart())) {
                titleString.append(item.getDepart());
            }
            titleString.append("--");
            if (!TextUtils.isEmpty(item.getArrive())) {
                titleString.append(item.getArrive());
            }
            // Trims a dangling separator when one end is missing. "A--" has it at index 1, equal
            // to length-2, and becomes "A". "--B" and "--" have it at 0 and become "B" and "".
            // "A--B" keeps it.
            int index = titleString.indexOf("--");
            if (index == 0) {
                titleString.delete(0, 2);
            } else if (index == titleString.length() - 2) {
                titleString.delete(titleString.length() - 2, titleString.length());
            }
            // A per-type fallback title applies only when there is no route at all. Types other
            // than the four listed keep an empty title.
            if (TextUtils.isEmpty(titleString)) {
                switch (item.getType()) {
                    case 10:
                        titleString.append(context.getString(2131690224));
                        break;
                    case 11:
                        titleString.append(context.getString(2131690226));
                        break;
                    case 12:
                        titleString.append(context.getString(2131690225));
                        break;
                    case 14:
                        titleString.append(context.getString(2131690223));
                        break;
                }
            }
            // For types 10 and 11, a non-empty seat name is appended after two spaces, for example
            // "A--B  " plus the seat name.
            if ((item.getType() == 10 && !TextUtils.isEmpty(item.getSeatName())) || item.getType() == 11 && !TextUtils.isEmpty(item.getSeatName())) {
                titleString.append("  ");
                titleString.append(item.getSeatName());
            }
            holder.titleText.setText(titleString);
            holder.dateText.setText(item.getStartTime());
        }
    }

    public void updateItem(TripApply apply) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // indexOf matches by equals. An apply not already in the list is not added, but the list
        // is still sorted and every row rebound.
        int index = items.indexOf(apply);
        if (index != -1) {
            items.set(index, apply);
        }
        if (items != null) {
            Collections.sort(items);
        }
        // The whole range is notified because the sort may have moved any row.
        notifyItemRangeChanged(0, items.size());
    }

    public void setDeleteListener(OnItemDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public interface OnItemDeleteListener {
        void onItemDelete(int position);
    }

    public static class TravelViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconImage;
        public ImageView deleteIcon;
        public TextView titleText;
        public TextView dateText;

        public TravelViewHolder(View itemView) {
            super(itemView);
            this.titleText = (TextView) itemView.findViewById(R.id.tv_title);
            this.dateText = (TextView) itemView.findViewById(R.id.tv_date);
            this.iconImage = (ImageView) itemView.findViewById(R.id.iv_icon);
            this.deleteIcon = (ImageView) itemView.findViewById(R.id.iv_delete);
        }
    }
}
