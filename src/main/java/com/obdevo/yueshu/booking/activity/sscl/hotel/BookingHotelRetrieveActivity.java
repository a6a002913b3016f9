/*
 * Shows one set of hotel search choices passed in through the Intent, either as a flat list or as
 * a two-level list of subway lines and their stations. The flag in the Intent decides which view
 * is shown, and the other view is hidden. Picking an entry posts the chosen keyword as a sticky
 * String and its coordinates and id as a sticky HotelKeywordData. The screen then returns
 * RESULT_OK with the extra KeyWord = 1 and finishes.
 */
package com.obdevo.yueshu.booking.activity.sscl.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.booking.adapter.RetrieveDetailsAdapte;
import com.obdevo.yueshu.booking.model.HotelKeywordData;
import com.obdevo.yueshu.booking.model.SubwayLine;
import com.obdevo.yueshu.booking.model.SubwayStation;
import com.obdevo.yueshu.view.TwoLevelLinkageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BookingHotelRetrieveActivity extends BaseActivity {
    /**
     * Extra keys that callers must use when starting this screen; onCreate reads the list and the
     * flag under them.
     */
    static public String itemDataKey = "item_data";
    static public String twoLevelListKey = "twolevel_list";
    /**
     * Holds the stations of every line in one flat list for the two-level view; showList only adds
     * to it and never clears it.
     */
    ArrayList<SubwayStation> subwayStations = new ArrayList<>();

    /**
     * When isTwolevelList is true, list must hold SubwayLine objects; otherwise it goes straight
     * to the flat adapter. The adapter is created and attached in both cases but filled only in
     * the flat branch.
     */
    private void showList(List list, boolean isTwolevelList){
        RecyclerView retvDetails = findViewById(R.id.sscb_retrieve_details);
        TwoLevelLinkageView twolevelLinkage = findViewById(R.id.two_level_linkage);

        // 设置垂直方向的线性布局管理器
        retvDetails.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // 初始化酒店查询适配器并设置给 retvDetails
        RetrieveDetailsAdapte retrieveDetailsAdapte = new RetrieveDetailsAdapte(this);
        retvDetails.setAdapter(retrieveDetailsAdapte);
        if (isTwolevelList){//二级列表
            // The cast is unchecked, so a non-SubwayLine element throws ClassCastException here.
            // For example, lines with 3 and 4 stations give 7 entries.
            for (SubwayLine subwayLine : (List<SubwayLine>) list) {
                subwayStations.addAll(subwayLine.getSubwayStations());
            }
            twolevelLinkage.setVisibility(View.VISIBLE);
            retvDetails.setVisibility(View.GONE);
            twolevelLinkage.setCallBackAndData(list, subwayStations, new TwoLevelLinkageView.OnSelectListener() {
                @Override
                public void getValue(String distric, String POIlon, String POIlat, String id) {
                    // 更新关键字字段
                    EventBus.getDefault().postSticky(distric);

                    // 创建 HotelKeywordData 对象并设置经纬度
                    HotelKeywordData data = new HotelKeywordData();
                    // Coordinates are set only when both are present, so data never holds just one
                    // of them.
                    if (POIlat != null && POIlon != null) {
                        data.setLat(POIlat);
                        data.setLon(POIlon);
                    }
                    if (id != null) {
                        data.setId(id);
                    }
                    // 使用 EventBus 进行消息传递
                    EventBus.getDefault().postSticky(data);

                    // 返回结果并关闭当前页面
                    Intent intent = new Intent(BookingHotelRetrieveActivity.this, BookingHotelKeywordActivity.class);
                    intent.putExtra("KeyWord", 1);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        } else {//普通列表
            retrieveDetailsAdapte.setClickListener(new RetrieveDetailsAdapte.DetailsClickListener() {
                @Override
                public void onDetailsClick(String keyWord, String POIlon, String POIlat, String id, String idType) {
                    EventBus.getDefault().postSticky(keyWord);

                    // 创建 HotelKeywordData 对象并设置经纬度
                    HotelKeywordData data = new HotelKeywordData();
                    // As in the two-level branch, latitude and longitude are set only as a pair.
                    if (POIlat != null && POIlon != null) {
                        data.setLat(POIlat);
                        data.setLon(POIlon);
                    }
                    if (id != null) {
                        data.setId(id);
                    }
                    // Only flat-list entries carry an id type; the two-level callback has no
                    // idType to pass.
                    if(idType != null){
                        data.setIdType(idType);
                    }

                    // 使用 EventBus 进行消息传递
                    EventBus.getDefault().postSticky(data);

                    // 返回结果并关闭当前页面
                    Intent intent = new Intent(BookingHotelRetrieveActivity.this, BookingHotelKeywordActivity.class);
                    intent.putExtra("KeyWord", 1);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            twolevelLinkage.setVisibility(View.GONE);
            retvDetails.setVisibility(View.VISIBLE);
            // Items are set after the click listener is attached, so every row is shown with the
            // listener already in place.
            retrieveDetailsAdapte.setItems(list);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sscb_activity_hotel_retrieve);
        Intent intent = getIntent();
        // This is null if the extra is missing; the two-level branch would then throw
        // NullPointerException in its loop.
        List list = (List) intent.getSerializableExtra(itemDataKey);
        // The flag defaults to false, so the flat list is shown when the extra is absent.
        boolean isTwolevelList = intent.getBooleanExtra(twoLevelListKey,false);
        showList(list,isTwolevelList);
    }
}
