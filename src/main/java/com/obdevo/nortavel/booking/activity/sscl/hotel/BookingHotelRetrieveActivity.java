/*
 * Lets the user pick a hotel search filter from a list passed in the intent. When
 * TWOLEVEL_LIST_KEY is true, the list is treated as LineInfo entries; their subway stations are
 * flattened and both lists go to TwoLevelLinkageView while the plain list is hidden. Otherwise
 * RetrieveDetailsAdapte shows the items, and a selection posts two sticky events and finishes with
 * RESULT_OK.
 */
package com.obdevo.nortavel.booking.activity.sscl.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import anetwork.channel.g_2;

import com.obdevo.nortavel.R;
import com.obdevo.nortavel.base.BaseActivity;
import com.obdevo.nortavel.booking.model.LineInfo;
import com.obdevo.nortavel.booking.model.SubwayStation;
import com.obdevo.nortavel.booking.model.HotelKeyword;
import com.obdevo.nortavel.booking.adapter.DetailsSelectListener;
import com.obdevo.nortavel.booking.adapter.RetrieveDetailsAdapte;
import com.obdevo.nortavel.view.TwoLevelLinkageView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BookingHotelRetrieveActivity extends BaseActivity {


    /**
     * Intent extra keys: the item list and the flag choosing the two-level view. The flag defaults
     * to false when absent.
     */
    public static String ITEM_DATA_KEY = "item_data";
    public static String TWOLEVEL_LIST_KEY = "twolevel_list";

    /**
     * Stations from every line are appended in line order; a station on two lines appears twice.
     */
    private ArrayList<SubwayStation> stations = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sscl_booking_hotel_retrieve);

        // Raw list whose element type depends on the flag: LineInfo in two-level mode, otherwise
        // whatever RetrieveDetailsAdapte accepts.
        List itemDatas = (List)getIntent().getSerializableExtra(ITEM_DATA_KEY);

        boolean twolevelList = getIntent().getBooleanExtra(TWOLEVEL_LIST_KEY, false);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        TwoLevelLinkageView twoLevelLinkageView = findViewById(R.id.twolevel_linkage);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        RetrieveDetailsAdapte retrieveDetailsAdapte = new RetrieveDetailsAdapte(this);
        recyclerView.setAdapter(retrieveDetailsAdapte);

        if( twolevelList ) {
            for (LineInfo lineInfo : (List<LineInfo>) itemDatas) {
                stations.addAll(lineInfo.getSubwayStations());
            }

            twoLevelLinkageView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            // The original line list and the flattened stations are passed together with an empty
            // anonymous g_2.
            twoLevelLinkageView.setCallbackAndData(itemDatas, stations, new g_2() {
            });
        } else {
            retrieveDetailsAdapte.selectListener = new DetailsSelectListener() {
                @Override
                public void onLocationSelected(String genreName, String lon, String lat, String id, String idType) {

                    // The selected name goes out first as a sticky String event, then the keyword
                    // object below.
                    EventBus.getDefault().postSticky(genreName);

                    HotelKeyword hotelKeyword = new HotelKeyword();

                    // Coordinates are copied only as a pair, so a lat without a lon (or the
                    // reverse) leaves both unset.
                    if(lat != null && lon != null) {
                        hotelKeyword.setLat(lat);
                        hotelKeyword.setLon(lon);
                    }
                    if(id != null) {
                        hotelKeyword.setId(id);
                    }
                    if(idType != null) {
                        hotelKeyword.setIdType(idType);
                    }

                    // Posted sticky, so a HotelKeyword subscriber that registers after this
                    // activity finishes still gets it.
                    EventBus.getDefault().postSticky(hotelKeyword);

                    Intent intent = new Intent(BookingHotelRetrieveActivity.this, BookingHotelKeywordActivity.class);
                    // Only the extras of this result intent reach the caller's onActivityResult;
                    // KeyWord is always 1 on this path.
                    int currentType = 1;
                    intent.putExtra("KeyWord", currentType);
                    BookingHotelRetrieveActivity.this.setResult(RESULT_OK, intent);
                    BookingHotelRetrieveActivity.this.finish();
                }
            };

            twoLevelLinkageView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            retrieveDetailsAdapte.setItems(itemDatas);
        }
    }

}
