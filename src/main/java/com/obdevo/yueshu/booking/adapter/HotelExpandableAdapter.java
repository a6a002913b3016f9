/*
 * Feeds an ExpandableListView with a hotel's room types as groups and each room's rate plans as
 * children. Both come from the HotelInfo2 passed to setHotel, and every count is zero before that
 * call. Group rows show the room's first image through Glide, its area, lowest price and name, and
 * show a sold-out toast for rooms with no plans. Child rows show one plan's details. Tapping the
 * price area opens a bottom popup with an image pager, and tapping the info area hands the plan,
 * its room and the hotel to the registered OnRatePlanClickListener. The popup's pager and dot
 * views are kept in fields so the page-change callback can move the highlighted dot.
 */
package com.obdevo.yueshu.booking.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.model.ApplyFor;
import com.obdevo.yueshu.booking.model.HotelInfo2;
import com.obdevo.yueshu.booking.model.LocationInfo;
import com.obdevo.yueshu.booking.model.RoomDetail;
import com.obdevo.yueshu.booking.model.RoomProduct;
import com.obdevo.yueshu.utils.PopMenuUtil;

import java.util.List;

public class HotelExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Room types from the last setHotel call whose room list was non-null. Group positions index
     * straight into it, and child positions index into each room's product list.
     */
    private List<RoomDetail> roomTypes;
    private String currentRoomName;
    /**
     * Drawables for the highlighted and plain page dots in the popup; selectDot switches each dot
     * between these two.
     */
    private int selectedDot = R.drawable.page_dot_blue;
    private int unselectedDot = R.drawable.page_dot_gray;
    /**
     * Dot views of the most recently opened popup, one per room image, so dot i matches image i.
     */
    private ImageView[] dots;
    /**
     * Pager of the most recently opened popup; each showRoomPopup call overwrites it.
     */
    private ViewPager imagePager;
    /**
     * Receives taps on a plan's info area. It may stay null, and then those taps do nothing.
     */
    public OnRatePlanClickListener ratePlanListener;
    /**
     * Passed unchanged to the listener with each rate plan tap.
     */
    private HotelInfo2 hotel;

    public HotelExpandableAdapter(Context c, ExpandableListView expandableListView) {
        context = c;
        // Inflater reused for every group and child row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public void onRangeChanged(long start, long end) {
    }

    /**
     * Returns the RoomProduct at childPosition in the group's product list, or null before any
     * rooms are set.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (roomTypes == null)
            return null;
        return roomTypes.get(groupPosition).getProducts().get(childPosition);
    }

    /**
     * The child's position within its group doubles as its id, so ids repeat across groups.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Builds or recycles one rate plan row. A new view gets a ChildHolder in its tag, and a
     * recycled one reuses the holder already there. The texts and both click listeners are then
     * rebound for the current plan.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        ChildHolder childHolder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.hotel_room_rates_item, parent, false);
            childHolder = new ChildHolder(view);
            view.setTag(childHolder);
        }
        childHolder = (ChildHolder) view.getTag();
        // The guard leaves the row unbound when no rooms are set or the group has no products.
        if (roomTypes != null && roomTypes.get(groupPosition).getProducts().size() > 0) {
            final RoomProduct product = roomTypes.get(groupPosition).getProducts().get(childPosition);
            final RoomDetail room = roomTypes.get(groupPosition);
            childHolder.bedType.setText(product.getBedType());
            childHolder.breakfastDesc.setText(product.getBreakfastDesc());
            childHolder.cancelType.setText(product.getCancelType());
            childHolder.windowType.setText(product.getWindowType());
            childHolder.ratePlanName.setText(product.getRatePlanName());
            // Prices get a yuan sign prefix, so an average price of 368 reads ￥368.
            childHolder.avgPrice.setText("￥" + product.getAvgPrice());
            childHolder.supplierName.setText(product.getSupplier().getName());

            // Final copy so the anonymous listener below can capture the holder.
            final ChildHolder finalChildHolder = childHolder;
            // Listeners are replaced on every bind, so a recycled row always acts on the plan it
            // currently shows, not the one it showed before.
            childHolder.bookLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is anchored to this row's price area.
                    showRoomPopup(product, finalChildHolder, room);
                }
            });
            childHolder.detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a registered listener the tap is ignored. The product check chooses
                    // between the callback and a toast.
                    if (ratePlanListener != null) {
                        if (product != null) {
                            ratePlanListener.onRatePlanClick(product, room, hotel);
                        } else {
                            Toast.makeText(context, "信息不全，请尝试查询其他酒店", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
        return view;
    }

    /**
     * Counts the group's products, yielding 0 when no rooms are set or the room's product list is
     * null.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if (roomTypes == null) {
            return roomTypes != null ? roomTypes.size() : 0;
        }
        return roomTypes.get(groupPosition).getProducts() != null ? roomTypes.get(groupPosition).getProducts().size() : 0;
    }

    /**
     * Returns the RoomDetail at groupPosition, or null before setHotel supplies rooms.
     */
    @Override
    public Object getGroup(int groupPosition) {
        if (roomTypes == null)
            return null;
        return roomTypes.get(groupPosition);
    }

    /**
     * Zero until setHotel supplies a room list.
     */
    @Override
    public int getGroupCount() {
        return roomTypes == null ? 0 : roomTypes.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Builds or recycles a room type row, reusing the GroupHolder stored in the view's tag. It
     * then binds the room's name, area, price and image, plus a touch listener and the sold-out
     * toasts.
     */
    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View view, ViewGroup parent) {
        GroupHolder groupHolder = null;
        if (view == null)
            {
            view = inflater.inflate(R.layout.hotel_room_type_item, parent, false);
            groupHolder = new GroupHolder(view);
            view.setTag(groupHolder);}
        else
            {groupHolder = (GroupHolder) view.getTag();}
        // The arrow points down for an expanded group and right for a collapsed one, and the
        // embedded rate plan list is shown only while collapsed.
        groupHolder.arrowIcon.setImageResource(isExpanded ? R.drawable.ic_down_arrow : R.drawable.ic_right_arrow);
        // Keeps the embedded RecyclerView from taking focus inside the group row.
        groupHolder.ratePlanList.setFocusable(false);
        groupHolder.ratePlanList.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
        if (roomTypes != null) {
            final RoomDetail room = roomTypes.get(groupPosition);
            // Shared field that holds the name from the most recent group bind. The expanded
            // group's toast below reads it.
            currentRoomName = room.getRoomName();
            // Area is written with a "㎡" suffix when present and cleared otherwise.
            if (room.getArea() != null)
                groupHolder.area.setText(room.getArea() + "㎡");
            else
                groupHolder.area.setText("");
            groupHolder.lowestPrice.setText("￥" + room.getLowestPrice());
            groupHolder.roomName.setText(room.getRoomName());
            // Loads the first image's small picture with a loading placeholder, or the bundled
            // default image when the room has none. Either way Glide writes into roomImage,
            // replacing what a recycled row showed.
            com.bumptech.glide.DrawableRequestBuilder builder = null;
            if (room.getImages() != null && !room.getImages().isEmpty()) {
                builder = com.bumptech.glide.Glide.with(context).load(room.getImages().get(0).getSmallPicUrl());
                builder.placeholder(R.drawable.loading);
            } else {
                builder = com.bumptech.glide.Glide.with(context).load(R.drawable.default_image_small);
            }
            builder.into(groupHolder.roomImage);
            final GroupHolder finalGroupHolder = groupHolder;
            // Acts only on ACTION_DOWN, because UP and MOVE share the case but fail the inner
            // check. isExpanded is the value captured at bind, so the touch reapplies the bound
            // arrow and list visibility. For a collapsed room with no plans it also shows the
            // sold-out toast. Returning false leaves the event unconsumed.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_MOVE:
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                // Null products count as none. The sold-out toast appears only when
                                // touching a collapsed group with no rate plans.
                                if (!isExpanded && (room.getProducts() == null || room.getProducts().size() == 0))
                                    Toast.makeText(context, room.getRoomName() + "已售空", Toast.LENGTH_SHORT).show();
                                finalGroupHolder.arrowIcon.setImageResource(isExpanded ? R.drawable.ic_down_arrow : R.drawable.ic_right_arrow);
                                finalGroupHolder.ratePlanList.setFocusable(false);
                                finalGroupHolder.ratePlanList.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
                            }
                    }
                    return false;
                }
            });
            // A group bound as expanded with no products shows a SmartToast. currentRoomName holds
            // this room's name here because it was assigned earlier in this same bind.
            if (isExpanded && (room.getProducts() == null || room.getProducts().size() == 0))
                com.coder.zzq.smartshow.toast.SmartToast.show(currentRoomName + "已售空");
        }
        return view;
    }

    /**
     * Ids are positions, so they are not stable across data changes.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    public void setOnRatePlanClickListener(OnRatePlanClickListener l) {
        this.ratePlanListener = l;
    }

    /**
     * Every child reports selectable, which lets the list deliver child clicks.
     */
    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    /**
     * Expects a non-null hotel. A null room list leaves the previous roomTypes in place while the
     * hotel field is still replaced, and the list is redrawn either way.
     */
    public void setHotel(HotelInfo2 hotel) {
        this.hotel = hotel;
        if (hotel.getRooms() != null)
            roomTypes = hotel.getRooms();
        notifyDataSetChanged();
    }

    public void bindApplyRequest(ApplyFor request, LocationInfo location, int days) {
    }

    /**
     * Caches a group row's view lookups so recycled rows skip findViewById.
     */
    class GroupHolder {
        ImageView arrowIcon, roomImage;
        TextView lowestPrice, area, roomName;
        RecyclerView ratePlanList;

        public GroupHolder(View convertView) {
            RelativeLayout topLayout = (RelativeLayout) convertView.findViewById(R.id.hotel_room_arrow_layout);
            RelativeLayout groupLayout = (RelativeLayout) convertView.findViewById(R.id.bottom_layout);
            roomImage = (ImageView) convertView.findViewById(R.id.room_image);

            lowestPrice = (TextView) convertView.findViewById(R.id.lowest_price);
            TextView start = (TextView) convertView.findViewById(R.id.Start_price);
            roomName = (TextView) convertView.findViewById(R.id.room_name);
            area = (TextView) convertView.findViewById(R.id.room_area);
            arrowIcon = (ImageView) convertView.findViewById(R.id.arrow_icon);
            ratePlanList = (RecyclerView) convertView.findViewById(R.id.rate_plan_list);
        }
    }

    /**
     * Same caching for a rate plan row; bookLayout and detailLayout are the two tap targets bound
     * in getChildView.
     */
    private class ChildHolder {
        RelativeLayout bookLayout;
        RelativeLayout detailLayout;
        TextView bedType;
        TextView breakfastDesc;
        TextView cancelType;
        TextView windowType;
        TextView ratePlanName;
        TextView avgPrice;
        TextView supplierName;

        public ChildHolder(View convertView) {
            bedType = (TextView) convertView.findViewById(R.id.bedType);
            breakfastDesc = (TextView) convertView.findViewById(R.id.breakfastDesc);
            cancelType = (TextView) convertView.findViewById(R.id.cancelType);
            windowType = (TextView) convertView.findViewById(R.id.windowType);
            ratePlanName = (TextView) convertView.findViewById(R.id.ratePlanName);
            TextView supplier = (TextView) convertView.findViewById(R.id.supplier);
            supplierName = (TextView) convertView.findViewById(R.id.supplier_tv);
            TextView priceText = (TextView) convertView.findViewById(R.id.price);
            avgPrice = (TextView) convertView.findViewById(R.id.avg_price);
            TextView dayText = (TextView) convertView.findViewById(R.id.day);
            bookLayout = (RelativeLayout) convertView.findViewById(R.id.priceLayout);
            detailLayout = (RelativeLayout) convertView.findViewById(R.id.infoLayout);
        }
    }

    /**
     * Inflates a fresh popup on every call, fills it from the plan and its room, and shows it at
     * the bottom through PopMenuUtil, anchored to the row's price area. The dots and imagePager
     * fields are overwritten, so page changes drive only this popup's dots.
     */
    private void showRoomPopup(final RoomProduct product, final ChildHolder finalChildHolder, final RoomDetail room) {
        View popup = LayoutInflater.from(context).inflate(R.layout.view_pop_hotel_bottom, null, false);
        TextView roomName = (TextView) popup.findViewById(R.id.room_name_tv);
        TextView bed = (TextView) popup.findViewById(R.id.bed_tv);
        TextView person = (TextView) popup.findViewById(R.id.person_count_tv);
        TextView price = (TextView) popup.findViewById(R.id.price_tv);
        TextView breakfast = (TextView) popup.findViewById(R.id.breakfast_tv);
        TextView proposal = (TextView) popup.findViewById(R.id.proposal_tv);
        TextView window = (TextView) popup.findViewById(R.id.window_tv);
        TextView cancel = (TextView) popup.findViewById(R.id.cancel_rule_tv);
        LinearLayout dotsLayout = (LinearLayout) popup.findViewById(R.id.dots_layout);
        imagePager = (ViewPager) popup.findViewById(R.id.image_pager);
        // Dots are 15 by 15 pixels with a 20 pixel gap to the right, since LayoutParams sizes are
        // in pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
        params.rightMargin = 20;
        // Without images, no dots are added and no pager adapter is set.
        if (room.getImages() != null && room.getImages().size() > 0) {
            dots = new ImageView[room.getImages().size()];
            for (int i = 0; i < room.getImages().size(); i++) {
                ImageView view = new ImageView(context);
                view.setLayoutParams(params);
                // Only the first dot starts highlighted, matching page 0 set just below.
                view.setImageResource(i == 0 ? selectedDot : unselectedDot);
                dots[i] = view;
                dotsLayout.addView(view);
            }
            final RoomImagePagerAdapter imageAdapter = new RoomImagePagerAdapter(room.getImages(), context);
            imagePager.setAdapter(imageAdapter);
            imagePager.setCurrentItem(0);
            imagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // The pager counts far past the image total, so the position is reduced modulo
                    // the image count. With 3 images, position 4 highlights dot 1.
                    selectDot(position % room.getImages().size());
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
        popup.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopMenuUtil.dismissPopMenu();
            }
        });
        // Everything from the first "(" onward is cut from the shown name, so "Twin(A)" shows as
        // "Twin". A name without "(" is shown whole, and a null name leaves the text unchanged.
        if (room.getRoomName() != null)
            roomName.setText(room.getRoomName().contains("(") ?
                    room.getRoomName().substring(0, room.getRoomName().indexOf("("))
                    : room.getRoomName());
        cancel.setText(product.getCancelRule());
        bed.setText(product.getBedType());
        // An empty or null capacity falls back to "2" in the same format string.
        person.setText(!TextUtils.isEmpty(room.getCapacity()) ? String.format(context.getString(R.string.room_person_max), room.getCapacity()) : String.format(context.getString(R.string.room_person_max), "2"));
        window.setText(product.getWindowType());
        breakfast.setText(product.getBreakfastDesc());
        PopMenuUtil.showPopMenu(popup, finalChildHolder.bookLayout, null, Gravity.BOTTOM);
    }

    /**
     * Callback for taps on a plan's info area; hotel is the value last passed to setHotel.
     */
    public interface OnRatePlanClickListener {
        void onRatePlanClick(RoomProduct product, RoomDetail room, HotelInfo2 hotel);
    }

    /**
     * Highlights the dot at idx and resets every other one. idx comes from onPageSelected already
     * reduced below dots.length, since dots holds one view per image.
     */
    private void selectDot(int idx) {
        for (int i = 0; i < dots.length; i++) {
            int drawableId = 0;
            if (i == idx) {
                drawableId = selectedDot;
            } else {
                drawableId = unselectedDot;
            }
            dots[i].setImageResource(drawableId);
        }
    }
}
