/*
 * Builds the data for a two-level picker: a list of lines and the stations of one line.
 * `setCallbackAndData` stores the caller's line and selected-station lists and puts the lines into
 * a `PopViewAdapter`. It marks the first line as selected, copies that line's stations into
 * `stationList` and builds a second `PopViewAdapter` over them.
 */
package com.obdevo.nortavel.view;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import anetwork.channel.g_2;

import com.obdevo.nortavel.booking.adapter.PopViewAdapter;
import com.obdevo.nortavel.booking.entity.LineInfo;
import com.obdevo.nortavel.booking.entity.SubwayStation;

import java.util.ArrayList;
import java.util.List;

//自定义两行可以联动的控制命令
public class TwoLevelLinkageView extends LinearLayout {

    private String titleText = null;
    private String subtitleText = null;
    private String selectedText = null;
    private String hintText = null;
    /*列表的总数据*/
    private List<LineInfo> lineList = new ArrayList<>();
    /*当前选择的的站点的列表*/
    private List<SubwayStation> stationList = new ArrayList<>();
    /*已经选中的站点信息*/
    private ArrayList<SubwayStation> selectedStationList = new ArrayList<>();


    /**
     *显示地铁线路和地铁站的view
     * @param context
     */
    public TwoLevelLinkageView(Context context) {
        super(context);
    }

    /**
     * 设置线路数据和已经选中的站点,默认显示第一条线路的站点
     *
     * @param lineList
     * @param lineAdapterCallback
     */
    public final void setCallbackAndData(List<LineInfo> lineList, ArrayList<SubwayStation> selectedStationList, g_2 lineAdapterCallback) {
        Log.i("TwoLevelLinkageView","setCallBackAndData: ");
        // Both assignments keep the caller's list objects, so later changes the caller makes to
        // either list show through these fields.
        this.lineList = lineList;
        this.selectedStationList = selectedStationList;
        PopViewAdapter lineAdapter = new PopViewAdapter(getContext());
        lineAdapter.setItems(lineList);
        if (this.selectedStationList.size() < 0) {
            return;
        }
        //设置当前的地铁站,默认定位到第一条站点
        for (SubwayStation station : this.lineList.get(0).getSubwayStations()) {
            // `stationList` is not cleared first, so each call appends the first line's stations
            // after any stations added earlier.
            stationList.add(station);
        }
        //由于前面默认选择了第一条线路,所以需要把第一条线路的站点加入到站点中
        lineAdapter.setSelectedName(this.lineList.get(0).getLineName());
        PopViewAdapter subwayAdapter = new PopViewAdapter(getContext());
        subwayAdapter.setItems(stationList);
    }
}
