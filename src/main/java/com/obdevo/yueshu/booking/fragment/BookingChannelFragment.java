/*
 * Shows a list of booking channels and, on a tap, opens a web page fed by a JSON object stored
 * under the key "booking_channels". initView reads the book type from the arguments and builds the
 * list. Each accepted click first tries the copy kept by PreferenceUtils and calls loadChannels
 * only when nothing is stored. loadChannels parses the online key-value list, opens the page from
 * it, then stores the whole list so later clicks take the local path. openChannelPage turns the
 * book type and clicked position into the JSON field passed on as "simple_data".
 */
package com.obdevo.yueshu.booking.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseFragment;
import com.obdevo.yueshu.base.BaseListAdapter;
import com.obdevo.yueshu.booking.adapter.OrderTypeAdapter;
import com.obdevo.yueshu.keyValue.KeyValue;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber;
import com.obdevo.yueshu.utils.PreferenceUtils;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;
import com.obdevo.yueshu.view.LoadMoreRecyclerView;
import com.obdevo.yueshu.view.decoration.DividerDecoration;
import com.obdevo.yueshu.web.SimpleWebPageActivity;

import java.util.ArrayList;

public class BookingChannelFragment extends BaseFragment {
    /**
     * Set from the "BOOK_TYPE" argument; stays 0 when no arguments are given, which makes the list
     * use the type 0 mapping in openChannelPage.
     */
    private int bookType;
    private SwipeRefreshLayout refreshLayout;
    private LoadMoreRecyclerView recyclerView;
    private OrderTypeAdapter adapter;

    /**
     * Picks one string field of the channel object and hands it to SimpleWebPageActivity as
     * "simple_data". For type 0 the position chooses among five fields, e.g. position 2 gives
     * "hotel". Types 1 to 4 ignore the position and use one fixed field each, e.g. type 2 always
     * gives "flight". The chosen field has to be present in the object, because
     * get(...).getAsString() is called on it directly.
     */
    private void openChannelPage(int position, JsonObject jsonObject) {
        Intent intent = new Intent(getActivity(), SimpleWebPageActivity.class);
        switch (bookType) {
            case 0:
                // type 0 lists every channel, so the clicked position picks it
                if (position == 0) {
                    intent.putExtra("simple_data", jsonObject.get("flight").getAsString());
                } else if (position == 1) {
                    intent.putExtra("simple_data", jsonObject.get("train").getAsString());
                } else if (position == 2) {
                    intent.putExtra("simple_data", jsonObject.get("hotel").getAsString());
                } else if (position == 3) {
                    intent.putExtra("simple_data", jsonObject.get("taxi").getAsString());
                } else if (position == 4) {
                    intent.putExtra("simple_data", jsonObject.get("bus").getAsString());
                }
                break;
            case 1:
                intent.putExtra("simple_data", jsonObject.get("train").getAsString());
                break;
            case 2:
                intent.putExtra("simple_data", jsonObject.get("flight").getAsString());
                break;
            case 3:
                intent.putExtra("simple_data", jsonObject.get("hotel").getAsString());
                break;
            case 4:
                intent.putExtra("simple_data", jsonObject.get("taxi").getAsString());
                break;
        }
        startActivity(intent);
    }

    /**
     * Fetches all online key-value pairs and opens the page from the entry whose key equals
     * "booking_channels", ignoring case. position is final so the anonymous subscriber can still
     * use it when the response arrives later.
     */
    private void loadChannels(final int position) {
        requestCanceller.add(NetUtils.getInstance(getActivity())
                .onlineKeyValues(new NetHandleSubscriber(handler, getActivity()) {
                    @Override
                    protected void onSuccess(JsonElement t) {
                        System.out.println("网络获取：：" + t);
                        // The anonymous TypeToken subclass keeps the generic ArrayList<KeyValue>
                        // type, which Gson needs in order to build KeyValue items instead of plain
                        // maps.
                        ArrayList<KeyValue> data = gson.fromJson(t, new TypeToken<ArrayList<KeyValue>>() {
                        }.getType());
                        for (KeyValue keyValue : data) {
                            if ("booking_channels".equalsIgnoreCase(keyValue.getKeyName())) {
                                // The entry's value is itself a JSON string, so it is parsed a
                                // second time into an object; every matching entry opens a page.
                                JsonObject jsonObject = gson.fromJson(keyValue.getValue(), JsonObject.class);
                                openChannelPage(position, jsonObject);
                            }
                        }
                        // Saved after the page is opened, so the next click finds
                        // "booking_channels" through getKeyValue and skips the network.
                        PreferenceUtils.getInstance(getActivity()).setKeyValues(data);
                    }
                }));
    }

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_live_booking_channel_tab, container, false);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.bookType = arguments.getInt("BOOK_TYPE");
        }
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.refresh);
        // Turns off the pull-to-refresh gesture; no refresh listener is set on this layout.
        refreshLayout.setEnabled(false);
        recyclerView = (LoadMoreRecyclerView) contentView.findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new DividerDecoration(getActivity(), LinearLayoutManager.VERTICAL,
                getResources().getDimensionPixelSize(R.dimen.divider_height), 0));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setEnableLoad(false);
        // The adapter starts with no data list and receives bookType, so the argument must be read
        // above before this line.
        adapter = new OrderTypeAdapter(getActivity(), null, bookType);
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(final int position) {
                // Clicks are acted on only when RepeatedlyClickUtils.isNotFastClick returns true;
                // others are dropped.
                if (RepeatedlyClickUtils.isNotFastClick()) {
                    // Whatever channel object was last stored is used without any network call;
                    // only an empty store falls through to loadChannels.
                    KeyValue local = PreferenceUtils.getInstance(getActivity()).getKeyValue("booking_channels");
                    if (local != null) {
                        JsonObject jsonObject = gson.fromJson(local.getValue(), JsonObject.class);
                        System.out.println("本地：：" + jsonObject);
                        openChannelPage(position, jsonObject);
                    } else {
                        loadChannels(position);
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
