/*
 * Thin static wrappers over ShortcutBadger. One sets the launcher icon count directly; the other
 * passes the count along with a notification.
 */
package shortcut.badge.util;

import android.app.Notification;
import android.content.Context;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * 桌面图标角标
 */
public class BadgeHelper {

    public static void setBadgeCount(Context context, int count) {
        ShortcutBadger.applyCount(context, count);
    }

    /**
     * 小米等以通知携带角标数的桌面
     */
    public static void setNotificationBadge(Context context, Notification notification, int count) {
        ShortcutBadger.applyNotification(context, notification, count);
    }
}
