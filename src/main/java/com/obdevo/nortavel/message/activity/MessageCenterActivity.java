/*
 * Message list screen that first shows messages cached in the local database and then refreshes
 * them from the server on every resume. onCreate reads the message table newest first, marks every
 * cached message read and writes them back before display. onResume fetches the list through
 * MessageService, replaces the adapter data and saves it. Tapping a row opens
 * MessageDetailActivity and marks that message read.
 */
package com.obdevo.nortavel.message.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.obdevo.nortavel.R;
import com.obdevo.nortavel.applyFor.adapter.OnPositionClickListener;
import com.obdevo.nortavel.base.BaseActivity;
import com.obdevo.nortavel.db.DatabaseHelper;
import com.obdevo.nortavel.message.MessageService;
import com.obdevo.nortavel.message.adapter.MessageAdapter;
import com.obdevo.nortavel.message.entity.MessageEntity;
import com.obdevo.nortavel.net.ApiClient;
import com.obdevo.nortavel.net.ApiResponse;
import com.obdevo.nortavel.net.subscriber.ResponseSubscriber;
import com.obdevo.nortavel.util.ClickUtils;
import com.obdevo.nortavel.util.PreferenceUtils;
import com.obdevo.nortavel.view.LoadMoreRecyclerView;
import com.obdevo.nortavel.view.decoration.DividerItemDecoration;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.j;
import rx.schedulers.Schedulers;

public class MessageCenterActivity extends BaseActivity {

    private SwipeRefreshLayout refreshLayout;
    MessageAdapter adapter;
    private LoadMoreRecyclerView recyclerView;

    /**
     * Stops the refresh spinner only if it is running, and ends any load-more state of the list.
     */
    @Override
    protected final void hideProgress() {
        if (refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);
        recyclerView.loadComplete();
    }

    @Override
    protected final void showProgress(String content) {
        refreshLayout.setRefreshing(true);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messageentity);
        // Opening this screen clears the new-message flag in preferences.
        PreferenceUtils.getInstance(this).setHasNewMessage(false);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.messages_refresh);
        // Pull-to-refresh is disabled, so the spinner appears only through showProgress.
        refreshLayout.setEnabled(false);
        recyclerView = (LoadMoreRecyclerView) findViewById(R.id.messages_recyclerview);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1, getResources().getDimensionPixelSize(R.dimen.divider_height), 0));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setLoadMoreEnabled(false);
        adapter = new MessageAdapter(this, null);
        adapter.setOnItemClickListener(new OnPositionClickListener() {
            @Override
            public void onClick(int i) {
                if (ClickUtils.canClick()) {
                    // The entity is marked read after the detail screen is started, then handed to
                    // adapter.updateItem.
                    MessageEntity message = (MessageEntity) adapter.getItem(i);
                    Intent intent = new Intent(MessageCenterActivity.this, MessageDetailActivity.class);
                    intent.putExtra("delivery_entity", message);
                    startActivity(intent);
                    message.setRead(true);
                    adapter.updateItem(message);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        DatabaseHelper helper = DatabaseHelper.getInstance(this);
        ArrayList<MessageEntity> messages = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // Reads all rows of the message table, newest createTime first; the text column is named
        // _text and isRead holds 1 for read.
        Cursor cursor = db.query("message", null, null, null, null, null, "createTime desc");
        while (cursor.moveToNext()) {
            MessageEntity message = new MessageEntity();
            message.setId(cursor.getString(cursor.getColumnIndex("id")));
            message.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
            message.setType(cursor.getString(cursor.getColumnIndex("type")));
            message.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            message.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            message.setPush(cursor.getString(cursor.getColumnIndex("push")));
            message.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
            message.setParentId(cursor.getString(cursor.getColumnIndex("parentId")));
            message.setImgUrl(cursor.getString(cursor.getColumnIndex("imgUrl")));
            message.setMarkdown(cursor.getString(cursor.getColumnIndex("markdown")));
            message.setText(cursor.getString(cursor.getColumnIndex("_text")));
            message.setRead(cursor.getInt(cursor.getColumnIndex("isRead")) == 1);
            messages.add(message);
        }
        cursor.close();
        // Every cached message is marked read and saved back, so all are stored as read even
        // before the user opens them.
        for (MessageEntity message : messages) {
            message.setRead(true);
        }
        DatabaseHelper.getInstance(this).saveMessages(messages);
        adapter.setData(messages);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fetch runs on every resume, including the first one right after onCreate, and
        // replaces the cached list when it succeeds.
        j<ApiResponse> response = ApiClient.getInstance().getRetrofit().create(MessageService.class)
                .getMessage();
        // The chain is built with Schedulers.io() and AndroidSchedulers.mainThread() and handed to
        // subscriptions together with a ResponseSubscriber.
        subscriptions.a(response.b(Schedulers.io()).a(AndroidSchedulers.mainThread())
                .b(new ResponseSubscriber(handler, this) {

                    @Override
                    protected final void onServerError(int errorCode, String msg, JsonElement data) {
                        // Error 2007 goes to the default handling only when the list is empty; for
                        // example, 2007 with three cached messages on screen is silently ignored,
                        // while any other code is always handled.
                        if (errorCode != 2007 || adapter.getItemCount() == 0) {
                            super.onServerError(errorCode, msg, data);
                        }
                    }

                    @Override
                    protected final void onSuccess(JsonElement data) {
                        // The response data is parsed as a list of MessageEntity; it replaces the
                        // adapter data and is then saved to the database.
                        ArrayList<MessageEntity> messages = gson.fromJson(data, new TypeToken<ArrayList<MessageEntity>>() {
                        }.getType());
                        adapter.setData(messages);
                        DatabaseHelper.getInstance(MessageCenterActivity.this).saveMessages(messages);
                    }
                }));
    }
}
