/*
 * Shows a hotel's details as one list with a three-tab bar kept in step with it. Tapping a tab
 * jumps the list to the matching item, and dragging the list selects the tab of the first visible
 * item. The HotelInfo2 arrives as a serializable Intent extra and goes to HotelDetailAdapter with
 * the titles and any saved state. The dragging flag, shared by the scroll and tab listeners, stops
 * the two directions from feeding back into each other, and the adapter calls back into callPhone.
 */
package com.obdevo.yueshu.booking.activity.sscl.hotel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.booking.adapter.HotelDetailAdapter;
import com.obdevo.yueshu.booking.model.HotelInfo2;

/**
 * 酒店简介：酒店信息、设施服务、位置交通
 */
public class BookingHotelBriefActivity extends BaseActivity implements HotelDetailAdapter.PhoneCallback {

    /**
     * Used both as tab titles and as the adapter's titles; tab index and list position are treated
     * as the same number in both directions.
     */
    private static final String[] ITEMS = {"酒店信息", "设施服务", "位置交通"};

    private TabLayout tabLayout;
    private LinearLayoutManager layoutManager;
    private boolean dragging;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_hotel_brief);
        setTitle("酒店简介");
        HotelInfo2 hotelInfo = (HotelInfo2) getIntent().getSerializableExtra(BookingHotelDetailActivity.EXTRA_DETAIL_DATE);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview_brief);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        HotelDetailAdapter adapter = new HotelDetailAdapter(this, ITEMS, hotelInfo);
        adapter.setSavedState(savedInstanceState);
        adapter.setCallback(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // True from the start of a drag and through the settle of a fling that follows it.
                // IDLE, or a settle with no drag before it such as a programmatic scroll, clears
                // it.
                dragging = newState == RecyclerView.SCROLL_STATE_DRAGGING
                        || (dragging && newState == RecyclerView.SCROLL_STATE_SETTLING);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //手动滑动时同步选中的标签
                int position = layoutManager.findFirstVisibleItemPosition();
                if (dragging && position >= 0 && position != tabLayout.getSelectedTabPosition()) {
                    tabLayout.getTabAt(position).select();
                }
            }
        });

        tabLayout = (TabLayout) findViewById(R.id.tab_brief);
        for (String item : ITEMS) {
            tabLayout.addTab(tabLayout.newTab().setText(item));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab selected by the drag sync must not scroll the list, or it would fight the
                // user's finger; only selections made while not dragging move the list.
                if (!dragging) {
                    layoutManager.scrollToPositionWithOffset(tab.getPosition(), 0);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting scrolls back to the section start even during a drag.
                layoutManager.scrollToPositionWithOffset(tab.getPosition(), 0);
            }
        });
    }

    @Override
    public void callPhone(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        startActivity(intent);
    }
}
