/*
 * Shows the user's message list. onCreate builds the list, loads cached messages through
 * DataCacheHelper, marks each one read, saves them back and shows them. onResume then requests
 * fresh messages from MessageService on an IO thread and, back on the main thread, merges them
 * into the adapter and caches them. Tapping a row opens MessageDetailActivity with the tapped
 * message as a serializable extra. onStartRequest and onEndRequest show and hide the refresh
 * spinner around a request.
 */
package com.obdevo.yueshu.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.base.BaseListAdapter;
import com.obdevo.yueshu.db.DataCacheHelper;
import com.obdevo.yueshu.message.MessageService;
import com.obdevo.yueshu.message.adapter.MessageAdapter;
import com.obdevo.yueshu.message.entity.AbstractMessage;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber;
import com.obdevo.yueshu.utils.PreferenceUtils;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;
import com.obdevo.yueshu.view.LoadMoreRecyclerView;
import com.obdevo.yueshu.view.decoration.DividerDecoration;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MessageCenterActivity extends BaseActivity {


    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadMoreRecyclerView recyclerView;
    private MessageAdapter adapter;

    private void fetchMessages() {
        subscriptions.add(NetUtils.getInstance(this).getRetrofit().create(MessageService.class).getMessage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetHandleSubscriber(actionHandler, this) {
                    @Override
                    protected void onLogicError(int code, String message, JsonElement data) {
                        // Code 2007 goes to the default error handling only while the list is
                        // empty; once items are shown, that code is ignored and the list stays as
                        // it is.
                        if (code != 2007 || adapter.getItemCount() == 0) super.onLogicError(code, message, data);
                    }

                    @Override
                    protected void onSuccess(JsonElement data) {
                        // The TypeToken keeps the generic element type, so Gson builds
                        // AbstractMessage objects instead of plain maps.
                        ArrayList<AbstractMessage> messages = gson.fromJson(data, new TypeToken<ArrayList<AbstractMessage>>() {
                        }.getType());
                        adapter.addUniqueItems(messages);
                        // The fetched batch is also cached, so the next onCreate can show it
                        // before the network answers.
                        DataCacheHelper.getInstance(MessageCenterActivity.this).saveMessages(messages);
                    }
                }));
    }

    private void loadLocalMessages() {
        ArrayList<AbstractMessage> messages = DataCacheHelper.getInstance(this).getMessages();
        // Every cached message is marked read and saved back before display, so rows loaded from
        // the cache never appear unread.
        for (AbstractMessage message : messages) {
            message.setRead(true);
        }
        DataCacheHelper.getInstance(this).saveMessages(messages);
        adapter.addUniqueItems(messages);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        PreferenceUtils.getInstance(this).setMessageNotify(false);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-to-refresh is turned off; the spinner runs only while a request started in onResume
        // is in progress.
        swipeRefreshLayout.setEnabled(false);
        recyclerView = (LoadMoreRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new DividerDecoration(this, LinearLayoutManager.VERTICAL,
                getResources().getDimensionPixelSize(2131165385), 0));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Load-more paging is off; getMessage is called with no page argument.
        recyclerView.setEnableLoad(false);
        adapter = new MessageAdapter(this, null);
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Taps that come too quickly after the previous one are ignored, so a double tap
                // does not open two detail screens.
                if (RepeatedlyClickUtils.isNotFastClick()) {
                    AbstractMessage message = adapter.getItem(position);
                    Intent intent = new Intent(MessageCenterActivity.this, MessageDetailActivity.class);
                    // This key must match the one MessageDetailActivity reads with
                    // getSerializableExtra.
                    intent.putExtra("delivery_entity", message);
                    startActivity(intent);
                    // The row is marked read and redrawn so its icon has changed when the user
                    // comes back.
                    message.setRead(true);
                    adapter.updateItem(message);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Cached messages appear first; the network fetch follows in onResume, which runs after
        // onCreate and again on every return to this screen.
        loadLocalMessages();
    }

    @Override
    protected void onEndRequest() {
        if (swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);
        recyclerView.loadSuccess();
    }

    @Override
    protected void onResume() {
        super.onResume();
        fetchMessages();
    }

    @Override
    protected void onStartRequest(String message) {
        swipeRefreshLayout.setRefreshing(true);
    }
}
