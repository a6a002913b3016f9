// Stand-in for Umeng push's UmengMessageHandler (served push 6.0.1 does not fit this app): only the members this app calls.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.umeng.message.entity.UMessage;

import java.util.LinkedList;

public class UmengMessageHandler {
    private static final String CHANNEL_ID = "umeng_push";
    private final LinkedList<Integer> shownIds = new LinkedList<Integer>();

    /** Custom messages are left to the app. */
    public void dealWithCustomMessage(Context context, UMessage msg) {
    }

    /** Posts the notification from getNotification while push is enabled. */
    public void dealWithNotificationMessage(Context context, UMessage msg) {
        PushAgent agent = PushAgent.getInstance(context);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (!agent.isEnabled() || manager == null) {
            return;
        }
        Integer id = UmengNotificationClickHandler.notificationId(msg);
        shownIds.remove(id);
        shownIds.add(id);
        int limit = agent.getDisplayNotificationNumber();
        while (limit > 0 && shownIds.size() > limit) {
            manager.cancel(shownIds.removeFirst());
        }
        manager.notify(id, getNotification(context, msg));
    }

    public Notification getNotification(Context context, UMessage msg) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getApplicationInfo().loadLabel(context.getPackageManager()),
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        boolean sound = PushAgent.getInstance(context).getNotificationPlaySound() != PushAgent.PLAY_SOUND_OFF;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(msg.title)
                .setContentText(msg.text)
                .setTicker(msg.ticker)
                .setAutoCancel(true)
                .setDefaults(sound ? Notification.DEFAULT_ALL
                        : Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);
        // A tap on this notification opens the app's launch activity directly and never reaches
        // the UmengNotificationClickHandler; Umeng push sends taps through that handler, which
        // here only PushAgent.tap calls.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        return builder.build();
    }
}
