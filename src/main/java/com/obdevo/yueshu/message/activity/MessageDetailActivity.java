/*
 * Shows one message received as the "delivery_entity" extra and lets the user act on it. onCreate
 * picks an icon from the type prefix and read state, marks the message read in the cache, and
 * shows either its Markdown rendered as HTML in a WebView or its title, time and text in plain
 * views. The message URL decides the buttons. A staff join invite shows accept and reject, which
 * onClick hands to respondInvite along with the staffPreId taken from the URL. Any other non-empty
 * URL shows one action button, and onClick picks its target from the type and URL.
 */
package com.obdevo.yueshu.message.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.activity.ApplyForListActivity;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.check.activitiy.CheckActivity;
import com.obdevo.yueshu.dataMigrate.DataMigrateActivity;
import com.obdevo.yueshu.db.DataCacheHelper;
import com.obdevo.yueshu.message.entity.AbstractMessage;
import com.obdevo.yueshu.message.misc.MessageEvent;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber;
import com.obdevo.yueshu.utils.PreferenceUtils;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;
import com.obdevo.yueshu.web.SimpleWebPageActivity;

import org.commonmark.node.Node;
import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.HtmlRenderer;

import org.greenrobot.eventbus.EventBus;

public class MessageDetailActivity extends BaseActivity implements View.OnClickListener {

    private AbstractMessage message;
    /**
     * Set in onCreate only for a staff join invite URL and sent by respondInvite; it stays null
     * for every other message.
     */
    private String staffPreId;

    private void respondInvite(final boolean accept) {
        subscriptions.add(NetUtils.getInstance(this).join(staffPreId, accept, new NetHandleSubscriber(actionHandler, this) {
            @Override
            protected void onLogicError(int code, String message, JsonElement data) {
                // Code 2007 is handled here: message 1001 is sent to the handler and an
                // invalid-invite toast is shown. Every other code goes to the default error
                // handling.
                if (code != 2007) {
                    super.onLogicError(code, message, data);
                } else {
                    actionHandler.sendEmptyMessage(1001);
                    Toast.makeText(MessageDetailActivity.this, R.string.tips_invalid_invite, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void onSuccess(JsonElement data) {
                // After a successful reject, this screen simply closes.
                if (accept) {
                    Toast.makeText(MessageDetailActivity.this, R.string.tips_join, Toast.LENGTH_SHORT).show();
                    // With no current company saved, DataMigrateActivity starts in a new task, and
                    // the clear-task flag drops this screen and the old back stack. Otherwise a
                    // MessageEvent is posted on the default EventBus.
                    if (PreferenceUtils.getInstance(MessageDetailActivity.this).getCurrentCompany() == null) {
                        Intent intent = new Intent(MessageDetailActivity.this, DataMigrateActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else EventBus.getDefault().post(new MessageEvent());
                } else finish();
            }
        }));
    }

    @Override
    public void onClick(View view) {
        if (RepeatedlyClickUtils.isNotFastClick()) {
            switch (view.getId()) {
                case R.id.accept:
                    respondInvite(true);
                    break;
                case R.id.reject:
                    respondInvite(false);
                    break;
                case R.id.action:
                    Intent intent = new Intent();
                    // The checks run in the order REPLY, SUBMIT, then URL, so a type containing
                    // both REPLY and SUBMIT takes the REPLY path. A REPLY type opens the apply
                    // list only if it also contains APPLY, and this screen stays open. The type
                    // string is posted as a sticky event so the next screen can still read it
                    // after it starts.
                    if (message.getType().contains("REPLY")){
                        if (message.getType().contains("APPLY")) {
                            intent.setClass(this, ApplyForListActivity.class);
                            EventBus.getDefault().postSticky(message.getType());
                            startActivity(intent);
                        }
                        break;
                    } else if (message.getType().contains("SUBMIT")) {
                        if (message.getType().contains("APPLY")) {
                            intent.setClass(this, CheckActivity.class);
                            EventBus.getDefault().postSticky(message.getType());
                        } else break;
                    } else if (TextUtils.isEmpty(message.getUrl()) || !message.getUrl().startsWith("http")) {
                        break;
                    } else {
                        intent.setClass(this, SimpleWebPageActivity.class);
                        intent.putExtra("simple_data", message.getUrl());
                    }
                    // Only the SUBMIT-with-APPLY path and the web page path reach this point, and
                    // both close this screen after starting the next one.
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        message = (AbstractMessage) getIntent().getSerializableExtra("delivery_entity");
        WebView markdownWebView = (WebView) findViewById(R.id.markdown);
        View normalContent = findViewById(R.id.normal_content);
        ImageView typeIcon = (ImageView) findViewById(R.id.type_icon);
        TextView contentTextView = (TextView) findViewById(R.id.content);
        Button accept = (Button) findViewById(R.id.accept);
        Button reject = (Button) findViewById(R.id.reject);
        Button action = (Button) findViewById(R.id.action);
        accept.setOnClickListener(this);
        reject.setOnClickListener(this);
        action.setOnClickListener(this);
        markdownWebView.getSettings().setLoadWithOverviewMode(true);
        // Text autosizing exists only from KitKat on, so older devices keep the default layout
        // algorithm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            markdownWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        markdownWebView.getSettings().setBuiltInZoomControls(false);
        markdownWebView.getSettings().setDisplayZoomControls(false);
        markdownWebView.getSettings().setSupportZoom(false);
        // The prefix "BC_" selects the nc icons, "SYS_" the info icons and any other type the
        // notice icons, each with an unread variant. The icon is chosen before the read flag is
        // set below, so an unread message shows its unread icon on this first view.
        typeIcon.setImageResource(message.getType().startsWith("BC_")
                ? (message.isRead() ? R.drawable.icon_nc : R.drawable.icon_unread_nc)
                : (message.getType().startsWith("SYS_")
                ? (message.isRead() ? R.drawable.icon_info : R.drawable.icon_unread_info)
                : (message.isRead() ? R.drawable.icon_notice : R.drawable.icon_unread_notice)));
        // Only an unread message is written back, so reopening a read message causes no cache
        // write.
        if (!message.isRead()) {
            message.setRead(true);
            DataCacheHelper.getInstance(this).saveMessage(message);
        }
        String markdown = message.getMarkdown();
        // An empty or null Markdown field falls back to the plain layout: the title, the creation
        // time as subtitle, and the body text.
        if (TextUtils.isEmpty(markdown)) {
            normalContent.setVisibility(View.VISIBLE);
            markdownWebView.setVisibility(View.GONE);
            setTitle(message.getTitle());
            toolbar.setSubtitle(message.getCreateTime());
            toolbar.setTitleTextAppearance(this, R.style.ToolBarTitle);
            String text;
            // When the push string parses to a JSON object with a "text" key, that text replaces
            // the message's own text.
            JsonObject push = gson.fromJson(message.getPush(), JsonObject.class);
            if (push != null && push.has("text")) {
                text = push.get("text").getAsString();
            } else text = message.getText();
            contentTextView.setText(text);
        } else {
            normalContent.setVisibility(View.GONE);
            markdownWebView.setVisibility(View.VISIBLE);
            Node parse = Parser.builder().build().parse(markdown);
            HtmlRenderer.Builder builder = HtmlRenderer.builder();
            // Raw HTML inside the Markdown passes to the output unescaped, so the WebView renders
            // it.
            builder.escapeHtml(false);
            String html = builder.build().render(parse);
            markdownWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
        if (!TextUtils.isEmpty(message.getUrl())) {
            String url = message.getUrl();
            // Accept and reject share the row equally through weight 1. Their outer margins are
            // left_margin, and the gap between them is margin_space on each side.
            if (url.startsWith("activity://staff.join.invite?staffPreId=")) {
                LinearLayout.LayoutParams acceptParams = new LinearLayout.LayoutParams(accept.getLayoutParams());
                acceptParams.setMargins(getResources().getDimensionPixelOffset(R.dimen.left_margin), 0,
                        getResources().getDimensionPixelOffset(R.dimen.margin_space), 0);
                acceptParams.weight = 1;
                accept.setLayoutParams(acceptParams);
                accept.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams rejectParams = new LinearLayout.LayoutParams(reject.getLayoutParams());
                rejectParams.setMargins(getResources().getDimensionPixelOffset(R.dimen.margin_space), 0,
                        getResources().getDimensionPixelOffset(R.dimen.left_margin), 0);
                rejectParams.weight = 1;
                reject.setLayoutParams(rejectParams);
                reject.setVisibility(View.VISIBLE);
                action.setVisibility(View.GONE);
                staffPreId = url.replace("activity://staff.join.invite?staffPreId=", "");
            } else {
                // Any other non-empty URL gets a single action button across the row, with
                // left_margin on both sides.
                accept.setVisibility(View.GONE);
                reject.setVisibility(View.GONE);
                LinearLayout.LayoutParams actionParams = new LinearLayout.LayoutParams(action.getLayoutParams());
                actionParams.weight = 1;
                actionParams.setMargins(getResources().getDimensionPixelOffset(R.dimen.left_margin), 0,
                                getResources().getDimensionPixelOffset(R.dimen.left_margin), 0);
                action.setLayoutParams(actionParams);
                action.setVisibility(View.VISIBLE);
            }
        } else {
            // With no URL, all three buttons are hidden.
            accept.setVisibility(View.GONE);
            reject.setVisibility(View.GONE);
            action.setVisibility(View.GONE);
        }

        // REPLY and SUBMIT relabel the action button, checked in the same order as in onClick;
        // other types keep the label from the layout.
        if (message.getType() != null) {
            if (message.getType().contains("REPLY")) {
                action.setText("去看看");
            } else if (message.getType().contains("SUBMIT")) {
                action.setText("去处理");
            }
        }
    }
}
