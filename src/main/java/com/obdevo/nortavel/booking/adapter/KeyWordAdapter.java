/*
 * Shows keyword search results as one card per group. Each group comes from a map keyed by
 * position, and its FilterEntry supplies the title, icon and data list. Every bind builds a fresh
 * AreaAdapter for the card, and it forwards cell taps to areaListener. The "more" button hands the
 * group's data to groupListener, sorted first when the data holds subway lines. A single changed
 * flag drives the change mark on every card at once.
 */
package com.obdevo.nortavel.booking.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdevo.nortavel.booking.activity.sscl.hotel.BookingHotelListActivity;
import com.obdevo.nortavel.booking.entity.FilterEntry;
import com.obdevo.nortavel.booking.entity.LineInfo;
import com.obdevo.nortavel.util.ClickUtils;

import java.util.HashMap;
import java.util.List;

public class KeyWordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    /**
     * Looked up with the adapter position as the key, so the keys must run 0 to size-1. A missing
     * key gives a null entry, and binding that card then fails.
     */
    HashMap<Integer, FilterEntry> groups;
    boolean isTransport;//口令检索的数据是否为交通类

    public KeyWordGroupListener groupListener;
    public KeyWordAreaListener areaListener;

    private boolean changed;

    public KeyWordAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null map is ignored, so the cards already shown stay as they were.
     */
    public final void setGroups(HashMap<Integer, FilterEntry> groups) {
        if (groups != null) {
            this.groups = groups;
            notifyDataSetChanged();
        }
    }

    /**
     * Sets the flag to true on every call. The mark appears on each card the next time that card
     * is bound.
     */
    public final void markChanged(boolean value) {
        this.changed = true;
    }

    @Override
    public int getItemCount() {
        if (this.groups == null) {
            return 0;
        }
        return this.groups.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(2131427611, parent, false);
        return new KeyWordViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (groups != null) {
            //更新变更标记
            if (changed) {
                ((KeyWordViewHolder) holder).changeMark.setVisibility(View.VISIBLE);
            } else {
                ((KeyWordViewHolder) holder).changeMark.setVisibility(View.GONE);
            }

            if (groups.size() > 0) {
                FilterEntry entry = groups.get(position);

                // An empty group still shows its title and icon; only its item list is hidden.
                if (entry.getData().size() == 0) {//此类结果为空的时候隐藏列表
                    ((KeyWordViewHolder) holder).listLayout.setVisibility(View.GONE);
                } else {
                    ((KeyWordViewHolder) holder).listLayout.setVisibility(View.VISIBLE);
                }

                final KeyWordViewHolder viewHolder = (KeyWordViewHolder) holder;
                viewHolder.titleView.setText(entry.getTitle());
                viewHolder.iconView.setImageResource(entry.getIcon());
                // A new inner adapter is created on every bind, so nothing from a recycled card's
                // list carries over. The inner adapter always lays out eight cells.
                AreaAdapter retrieveSecondaryAdapter = new AreaAdapter(context);
                viewHolder.itemList.setAdapter(retrieveSecondaryAdapter);
                retrieveSecondaryAdapter.setItems(entry.getData());
                retrieveSecondaryAdapter.setSelectListener(new AreaSelectListener() {
                    @Override
                    public void onSelected(String title, String x, String y,String startLabel,String endLabel) {
                        if (KeyWordAdapter.this.areaListener != null) {
                            KeyWordAdapter.this.areaListener.onSelected(title, x, y,startLabel,endLabel);
                        }
                    }
                });

                //标题点击事件
                viewHolder.titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });

                //更多点击事件
                viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // Continues only when ClickUtils.isFastClick returns true.
                        if (ClickUtils.isFastClick()) {
                            FilterEntry filterEntry = groups.get(position);
                            List data = filterEntry.getData();
                            //判断是否为交通数据
                            isTransport = data.get(0) instanceof LineInfo;
                            if (isTransport){
                                data=filterEntry.getData();
                                // Line data goes through BookingHotelListActivity.sortSubwayLines
                                // before it is handed on. Other data is passed in its stored
                                // order.
                                BookingHotelListActivity.sortSubwayLines(data);
                            }
                            // groupListener is called without a null check, so it must be set
                            // before any card's button is tapped.
                            KeyWordAdapter.this.groupListener.onGroupSelected(isTransport, data);
                        }
                    }
                });
            }
        }
    }
}
