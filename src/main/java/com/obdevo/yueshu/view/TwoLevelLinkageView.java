/*
 * A two-column picker of subway lines and their stations. The left list shows SubwayLine items,
 * and the right list shows the stations of the line picked on the left. setCallBackAndData loads
 * the lines, a station list read in parallel by index, and the listener, then highlights either a
 * default stored earlier by setDefaultSelectByValue or the first line. Clicking a line refills the
 * right list, and clicking a station reports its name and Baidu coordinates to the listener.
 * Defaults must be stored before setCallBackAndData, because only that call applies them.
 */
package com.obdevo.yueshu.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.booking.adapter.PopViewAdapter;
import com.obdevo.yueshu.booking.model.SubwayLine;
import com.obdevo.yueshu.booking.model.SubwayStation;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级联动控件，需要在布局文件中使用
 */

public class TwoLevelLinkageView extends LinearLayout {
    /**
     * Receives the chosen station; it stays null until setCallBackAndData, so station clicks made
     * before then report nothing.
     */
    private OnSelectListener mOnSelectListener;

    private ListView parentListView;
    private ListView childListView;
    private PopViewAdapter parentListViewAdapter;
    private PopViewAdapter childListViewAdapter;

    //有默认选择的项
    private String mDefaultParentText = null;
    private String mDefaultChildredText = null;
    private String mDefaultParentkey = null;
    private String mDefaultChildredkey = null;
    /**
     * Index of the last clicked line; only the parent click handler writes it.
     */
    private int mParentPosition = 0;
    private String mSelectParentHotelCityId = "";

    /**
     * Lines shown on the left; setCallBackAndData replaces this list wholesale.
     */
    private List<SubwayLine> groups = new ArrayList<>();
    /**
     * Backing list handed to the child adapter; it is cleared and refilled in place on every line
     * change, so the adapter is always given the same list object.
     */
    private List<SubwayStation> childrenItem = new ArrayList<>();
    /**
     * Read by index in parallel with groups; its size also gates line clicks and the default
     * selection, so an empty list turns both off.
     */
    private ArrayList<SubwayStation> children = new ArrayList<>();

    public TwoLevelLinkageView(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the layout and wires the adapters, which is why the view is
     * meant to be inflated from XML.
     */
    public TwoLevelLinkageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Finds the index of the line whose name equals mDefaultParentText, ending at groups.size()
     * when none matches. The right list then gets the children entry at that index followed by the
     * matched line's stations; for example, with lines [A, B] and default B, i is 1 and the list
     * is children[1] plus B's stations.
     */
    private void setDefaultSelect() {
        Log.i("TwoLevelLinkageView", "setDefaultSelect: ");
        if (children.size() <= 0) {
            return;
        }
        parentListViewAdapter.setSelectedName(mDefaultParentText);
        int i = 0;
        for (SubwayLine group : groups) {
            if (group.getLineName().equals(mDefaultParentText)) {
                break;
            }
            i++;
        }
        childrenItem.clear();
        // Covers the unmatched case, where i equals groups.size() and may lie past the end of
        // children.
        if (i < children.size()) {
            childrenItem.add(children.get(i));
        }
        if (i < groups.size() && groups.get(i).getLineName().equals(mDefaultParentText)) {
            for (SubwayStation ss : groups.get(i).getSubwayStations()) {
                childrenItem.add(ss);
            }
        }
        Log.i("TwoLevelLinkageView", "setDefaultSelect: " + childrenItem.size());
        childListViewAdapter.setSelectedName(mDefaultChildredText);
        childListViewAdapter.setItems(childrenItem);
    }

    /**
     * 使用key来设置默认的选中
     */
    private void setDefaultSelectBykey() {
        Log.i("TwoLevelLinkageView", "setDefaultSelectBykey: ");
        if (children.size() <= 0) {
            return;
        }
        int i = 0;
        for (SubwayLine group : groups) {
            if (group.getLineName().equals(mDefaultParentkey)) {
                parentListViewAdapter.setSelectedName(group.getLineName());
                break;
            }
            i++;
        }

        childrenItem.clear();
        childrenItem.add(children.get(i));
        for (SubwayStation childred : childrenItem) {
            if (childred.getStationName().equals(mDefaultChildredkey)) {
                childListViewAdapter.setSelectedName(childred.getStationName());
                break;
            }
        }
        Log.i("TwoLevelLinkageView", "setDefaultSelectBykey: " + childrenItem.size());
        childListViewAdapter.setItems(childrenItem);
    }

    /**
     * The click listeners read groups, children and childrenItem at click time, so later
     * setCallBackAndData calls need no rewiring.
     */
    public void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.popview_two_linear, this, true);
        parentListView = (ListView) findViewById(R.id.listview_sales);
        childListView = (ListView) findViewById(R.id.listview_shops);
        //父数据源适配器
        parentListViewAdapter = new PopViewAdapter(context);
        parentListViewAdapter.setTextSize(15.0F);
        parentListViewAdapter.setBackgrounds(2131231656, 2131231658);
        parentListView.setAdapter(parentListViewAdapter);
        parentListViewAdapter.setItemClickListener(new PopViewAdapter.PopItemClickListener() {
            @Override
            public void onItemClick(PopViewAdapter adapter, int position) {
                // Lines at positions not covered by children are ignored, leaving the right list
                // unchanged.
                if (position < children.size()) {
                    mParentPosition = position;
                    SubwayLine name = (SubwayLine) adapter.getItem(position);
                    childrenItem.clear();
                    for (SubwayStation hotelCityResponse : name.getSubwayStations()) {
                        childrenItem.add(hotelCityResponse);
                    }

                    Log.i("TwoLevelLinkageView", "onItemClick:childrenItem.size()  " + childrenItem.size());
                    childListViewAdapter.setItems(childrenItem);
                }
            }
        });

        //子数据源适配器
        childListViewAdapter = new PopViewAdapter(context);
        childListViewAdapter.setTextSize(14.0F);
        childListViewAdapter.setBackgrounds(2131099873, 2131231657);
        childListView.setAdapter(childListViewAdapter);
        childListViewAdapter.setItemClickListener(new PopViewAdapter.PopItemClickListener() {
            @Override
            public void onItemClick(PopViewAdapter adapter, int position) {
                SubwayStation name = (SubwayStation) adapter.getItem(position);
                if (mOnSelectListener != null) {
                    // Longitude and latitude are sent as decimal strings via String.valueOf; the
                    // fourth argument is always null here.
                    mOnSelectListener.getValue
                            (name.getStationName(), String.valueOf(name.getBaiduLon()), String.valueOf(name.getBaiduLat()), null);
                }
            }
        });
    }

    /**
     * 设置数据源和回调
     */
    public void setCallBackAndData(List<SubwayLine> groups, ArrayList<SubwayStation> children, OnSelectListener onSelectListener) {
        Log.i("TwoLevelLinkageView", "setCallBackAndData: ");
        this.groups = groups;
        this.children = children;
        parentListViewAdapter.setItems(this.groups);
        this.mOnSelectListener = onSelectListener;

        if (mDefaultParentText != null || mDefaultParentkey != null) {
            if (mDefaultParentText != null) {
                setDefaultSelect();
            } else {
                setDefaultSelectBykey();
            }
        } else {
            // Expects groups to hold at least one line whenever children is non-empty, because
            // groups.get(0) follows.
            if (children.size() <= 0) {
                return;
            }
            childrenItem.clear();
            for (SubwayStation hotelCityResponse : groups.get(0).getSubwayStations()) {
                childrenItem.add(hotelCityResponse);
            }
            parentListViewAdapter.setSelectedName(groups.get(0).getLineName());
            childListViewAdapter.setItems(childrenItem);
        }
    }

    /**
     * 可以设置默认选中的值
     * @param defaultParentText  默认选中的值
     * @param defaultChildredText 默认选中的子值
     */
    public void setDefaultSelectByValue(String defaultParentText, String defaultChildredText) {
        // These values are only stored here and take effect at the next setCallBackAndData.
        mDefaultParentText = defaultParentText;
        mDefaultChildredText = defaultChildredText;
    }

    /**
     * 二级联动回调
     */
    public interface OnSelectListener {
        void getValue(String station_name, String lon, String lat, String value);
    }

}
