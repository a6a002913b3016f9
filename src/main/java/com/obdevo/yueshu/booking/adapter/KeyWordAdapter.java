/*
 * Lists keyword groups. Each row shows a MenuSection's title and icon above a nested four-column
 * grid of its entries, drawn by AreaAdapter. Area taps in the grid are passed unchanged to
 * KeyWordSelectListener. A tap on the "more" label sends the section's whole list to
 * KeyWordClickListener, and subway line lists are first passed through
 * BookingHotelListActivity.sortSubways. The expanded flag shows or hides the expand view of every
 * row when it is bound.
 */
package com.obdevo.yueshu.booking.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.booking.activity.sscl.hotel.BookingHotelListActivity;
import com.obdevo.yueshu.booking.model.MenuSection;
import com.obdevo.yueshu.booking.model.SubwayLine;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;

import java.util.HashMap;
import java.util.List;

public class KeyWordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows look up their section with groups.get(position), so every key from 0 to size-1 needs a
     * section.
     */
    private HashMap<Integer, MenuSection> groups;
    private Context context;
    private boolean expanded;
    public KeyWordClickListener clickListener;

    public interface KeyWordClickListener {
        void onKeyWordClick(boolean isTransitData, List data);
    }

    public KeyWordSelectListener selectListener;

    public interface KeyWordSelectListener {
        void onKeyWordSelected(String regionName, String regionCode, String rname, String districtName, String code);
    }

    public void setKeyWordClickListener(KeyWordClickListener listener) {
        this.clickListener = listener;
    }

    public KeyWordAdapter(Context context) {
        this.context = context;
    }

    public void setGroups(HashMap<Integer, MenuSection> groups) {
        // A null map is ignored: the previous groups stay and no refresh happens.
        if (groups != null) {
            this.groups = groups;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    /**
     * Only stores the flag; rows pick it up the next time they are bound, because no notify call
     * is made here.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;

    }

    public void setKeyWordSelectListener(KeyWordSelectListener listener) {
        this.selectListener = listener;
    }

    private boolean isTransitData;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (groups != null) {
            if (expanded) {
                KeyWordViewHolder _holder = (KeyWordViewHolder) holder;
               _holder.expandView.setVisibility(View.VISIBLE);

            } else {
                KeyWordViewHolder _holder = (KeyWordViewHolder) holder;
                _holder.expandView.setVisibility(View.GONE);
            }
            if (groups.size() > 0) {
                final MenuSection menuSection = groups.get(position);
                // An empty section hides the "more" container, so "more" can be tapped only for a
                // section with at least one entry.
                if (menuSection.getData().size() == 0) {
                    ((KeyWordViewHolder) holder).moreContainer.setVisibility(View.GONE);
                } else {
                    ((KeyWordViewHolder) holder).moreContainer.setVisibility(View.VISIBLE);
                }
                KeyWordViewHolder _holder = (KeyWordViewHolder) holder;
                _holder.titleView.setText(menuSection.getTitle());
                _holder.iconView.setImageResource(menuSection.getIcon());
               // A new AreaAdapter is created on each bind, so the region and district picks held
               // inside it start empty again whenever this row is rebound.
               AreaAdapter areaAdapter = new AreaAdapter(context);
                _holder.itemList.setAdapter(areaAdapter);
                areaAdapter.setData(menuSection.getData());
                // The values pass through in order: label, region code, region name, district
                // code, district name.
                areaAdapter.setAreaSelectListener(new AreaAdapter.AreaSelectListener() {
                    @Override
                    public void onAreaSelected(String label, String code, String rname, String city, String cname) {
                        if (selectListener != null) {

                            selectListener.onKeyWordSelected(label, code, rname, city, cname);
                        }

                    }
                });
                ((KeyWordViewHolder) holder).titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
               ((KeyWordViewHolder) holder).moreLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!RepeatedlyClickUtils.isNotFastClick())return;
                        MenuSection menuSection = groups.get(position);
                        List data = menuSection.getData();
                        // The type of the first element decides for the whole list. A bound row
                        // shows "more" only for a non-empty section, so get(0) has an element
                        // there.
                        isTransitData = data.get(0) instanceof SubwayLine;
                        if(isTransitData){
                            // Subway line lists go through BookingHotelListActivity.sortSubways
                            // before they are sent; other data is sent as stored.
                            data = menuSection.getData();
                            BookingHotelListActivity.sortSubways(data);
                        }
                        // setKeyWordClickListener must be called before any "more" tap, because
                        // clickListener is used here without a null check.
                        clickListener.onKeyWordClick(isTransitData,data);
                    }
                });
            }

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.hotel_group_item, parent, false);
        KeyWordViewHolder holder = new KeyWordViewHolder(inflate);
        return holder;
    }

    public class KeyWordViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView iconView;
        private LinearLayout expandView;
        private RecyclerView itemList;
        private LinearLayout moreContainer;
        private TextView moreLabel;


        public KeyWordViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title_text);
            iconView = (ImageView) itemView.findViewById(R.id.title_icon);
            expandView = (LinearLayout) itemView.findViewById(R.id.expand_view);
            moreContainer = (LinearLayout) itemView.findViewById(R.id.more_container);
            moreLabel = (TextView) itemView.findViewById(R.id.more_label);
            View arrowIcon = itemView.findViewById(R.id.arrow_icon);
            itemList = (RecyclerView) itemView.findViewById(R.id.item_list);
            // Four columns fit AreaAdapter's fixed eight cells into two grid rows.
            itemList.setLayoutManager(new GridLayoutManager(context,4));


        }
    }
}
