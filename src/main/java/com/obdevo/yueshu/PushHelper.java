/*
 * Sets up the push SDK and, when a pushed message is clicked, posts a notification the app builds
 * itself. preInit does the early SDK setup with the app key and secret. init then starts the SDK,
 * registers the device, stores the returned device token, and installs the handlers through
 * configurePush. The message handler only calls the SDK defaults. The click handler launches the
 * app and then posts a new notification from the message's JSON; where a tap on it leads depends
 * on which task is in front.
 */
package com.obdevo.yueshu;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obdevo.yueshu.db.DataCacheHelper;
import com.obdevo.yueshu.guide.activity.GuidePageActivity;
import com.obdevo.yueshu.message.activity.MessageCenterActivity;
import com.obdevo.yueshu.utils.PreferenceUtils;
import com.obdevo.yueshu.R;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;

import shortcut.badge.util.BadgeHelper;

import java.util.List;

public class PushHelper {

    /**
     * Registration is asynchronous, so the token may be saved only after init has returned, and
     * only if the success callback fires.
     */
    public static void init(final Context context) {
        UMConfigure.init(context, "YOUR_UMENG_APP_KEY",
            "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
        PushAgent pushAgent = PushAgent.getInstance(context);
        pushAgent.register(new UPushRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                PreferenceUtils.getInstance(context).setDeviceToken(deviceToken);

            }

            @Override
            public void onFailure(String code, String desc) {
                // On failure nothing is stored; the error code and description are only logged.
                Log.e("PushHelper", "register failure：--> " + "code:" + code + ",desc:" + desc);
            }
        });
        pushAgent.setPushCheck(true);
        // The handlers go onto the same PushAgent instance that getInstance returns, after
        // register has been called on it.
        configurePush(context);
    }

    public static void preInit(final Context context){
        PushAgent.setup(context, "YOUR_UMENG_APP_KEY", "YOUR_UMENG_MESSAGE_SECRET");
        UMConfigure.preInit(context,"YOUR_UMENG_APP_KEY","Umeng");
    }

    private static void configurePush(final Context context) {
        PushAgent pushAgent = PushAgent.getInstance(context);
        pushAgent.setResourcePackageName("com.obdevo.yueshu");
        pushAgent.setDisplayNotificationNumber(0);
        // Every override only calls its superclass, so arrival, custom messages and notification
        // building keep the SDK's default behaviour.
        pushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(Context context, UMessage msg) {
                super.dealWithCustomMessage(context, msg);
            }

            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                super.dealWithNotificationMessage(context, msg);
            }

            @Override
            public Notification getNotification(Context context, UMessage msg) {
                return super.getNotification(context, msg);
            }

        });
        pushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void dismissNotification(Context context, UMessage msg) {
                super.dismissNotification(context, msg);
            }

            @Override
            public void launchApp(Context context, UMessage msg) {
                super.launchApp(context, msg);

                // This runs after the default launch, so each click that launches the app also
                // posts a fresh notification built from the clicked message.
                showNotification(context, msg);
            }

            @Override
            public void openActivity(Context context, UMessage msg) {
                super.openActivity(context, msg);
            }

            private void showNotification(Context context, UMessage msg) {
                JsonObject body;
                // The fields come from msg.custom when it holds JSON, and otherwise from the
                // "body" object of the raw message. For example, custom
                // {"ticker":"a","title":"b","text":"c"} gives ticker a, title b and text c.
                if(!TextUtils.isEmpty(msg.custom)){
                    body = new Gson().fromJson(msg.custom, JsonObject.class);
                }else {
                    body = new Gson().fromJson(msg.getRaw().toString(), JsonObject.class)
                        .getAsJsonObject("body");
                }
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification.Builder builder = new Notification.Builder(context);
                Log.i("GuidePageActivity", "handleMessage: showNotification " + body.get("text").getAsString());
                // body must hold the string fields ticker, title and text.
                builder.setTicker(body.get("ticker").getAsString());
                builder.setContentTitle(body.get("title").getAsString());
                builder.setContentText(body.get("text").getAsString());
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
                // The separate small drawable is used only above Lollipop, from API 22 on. At API
                // 21 and below, the launcher mipmap is used.
                builder.setSmallIcon(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP ? R.drawable.notification_legacy_small : R.mipmap.ic_launcher);
                // With the message setting on, sound, vibration and lights are all used. With it
                // off, only lights and vibration are used, so the setting controls just the sound.
                builder.setDefaults(PreferenceUtils.getInstance(context).messageEnable() ? (Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS) : (Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE));
                builder.setAutoCancel(true);
                Notification notification = builder.getNotification();
                PendingIntent pendingIntent;

                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // Only the task in front is checked. Its base activity shows whether this app is
                // in front, and its top activity shows which screen is open.
                List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);

                if(runningTaskInfos != null){
                    if(runningTaskInfos.size() > 0){
                        // 判断当前任务的 baseActivity 是否属于 com.obdevo.yueshu
                        if ("com.obdevo.yueshu".equals(runningTaskInfos.get(0).baseActivity.getPackageName())) {
                            // 如果是消息中心，则不设置点击跳转
                            if(!runningTaskInfos.get(0).topActivity.getShortClassName().contains("Message")) {
                                // The app is in front but the open screen's short class name has
                                // no "Message" in it, so a tap opens the message center. On a
                                // screen such as .message.activity.MessageCenterActivity,
                                // contentIntent stays unset and the tap only cancels the
                                // notification.
                                pendingIntent = PendingIntent.getActivities(context, 101, new Intent[]{new Intent(context, MessageCenterActivity.class)}, PendingIntent.FLAG_UPDATE_CURRENT);
                                notification.contentIntent = pendingIntent;
                            }
                        }else {
                            //如果现在不是乐数则进入乐数
                            pendingIntent = PendingIntent.getActivities(context, 101, new Intent[]{new Intent(context, GuidePageActivity.class)}, PendingIntent.FLAG_UPDATE_CURRENT);
                            // Another app's task is in front, so a tap opens the guide page.
                            notification.contentIntent = pendingIntent;
                        }
                    }else {
                        //如果现在不是乐数则进入乐数
                        pendingIntent = PendingIntent.getActivities(context, 101, new Intent[]{new Intent(context, GuidePageActivity.class)}, PendingIntent.FLAG_UPDATE_CURRENT);
                        // An empty task list or a null one is treated as though the app were not
                        // in front, and the guide page opens.
                        notification.contentIntent = pendingIntent;
                    }
                }else {
                    //如果现在不是乐数则进入乐数
                    pendingIntent = PendingIntent.getActivities(context, 101, new Intent[]{new Intent(context, GuidePageActivity.class)}, PendingIntent.FLAG_UPDATE_CURRENT);
                    notification.contentIntent = pendingIntent;
                }
                // 设置角标
                int unreadMsgCount = DataCacheHelper.getInstance(context).countUnreadMessages();
                // The same unread count from the local cache goes on the notification before it is
                // posted and on the launcher badge after.
                BadgeHelper.setNotificationBadge(context, notification, unreadMsgCount);
                // The fixed id means each notification posted here replaces the previous one
                // instead of stacking.
                nm.notify(1743, notification);
                BadgeHelper.setBadgeCount(context, unreadMsgCount);
            }

        });
    }
}
