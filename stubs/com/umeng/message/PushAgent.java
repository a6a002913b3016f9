// Stand-in for Umeng push's PushAgent (served push 6.0.1 does not fit this app): only the members this app calls; no network, the device token is made once and kept in SharedPreferences.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;

import java.security.SecureRandom;

public class PushAgent {
    static final int PLAY_SOUND_OFF = 2;
    private static final String PREFS = "umeng_push_stand_in";
    private static final String KEY_TOKEN = "device_token";
    private static final String KEY_ENABLED = "enabled";
    private static PushAgent instance;

    private final SharedPreferences prefs;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler();
    private boolean pushCheck;
    private String resourcePackageName;
    private int displayNotificationNumber;
    private int notificationPlaySound;

    private PushAgent(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        resourcePackageName = context.getPackageName();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new PushAgent(app != null ? app : context);
        }
        return instance;
    }

    public static void setup(Context context, String appKey, String messageSecret) {
        getInstance(context).prefs.edit()
                .putString("app_key", appKey)
                .putString("message_secret", messageSecret)
                .apply();
    }

    /**
     * Unlike Umeng push, which registers the device with its servers and may answer through
     * onFailure, this always succeeds: it posts onSuccess to the main thread with a token made on
     * the device.
     */
    public void register(final UPushRegisterCallback callback) {
        final String token = deviceToken();
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(token);
                }
            });
        }
    }

    private synchronized String deviceToken() {
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            byte[] bytes = new byte[22];
            new SecureRandom().nextBytes(bytes);
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02x", b & 0xff));
            }
            token = hex.toString();
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }

    /** The token register() answered with, or "" before the first registration. */
    public String getRegistrationId() {
        return prefs.getString(KEY_TOKEN, "");
    }

    public void setPushCheck(boolean pushCheck) {
        this.pushCheck = pushCheck;
    }

    public void setResourcePackageName(String resourcePackageName) {
        this.resourcePackageName = resourcePackageName;
    }

    /** At most this many push notifications stay shown (the oldest go first); 0 for no limit. */
    public void setDisplayNotificationNumber(int displayNotificationNumber) {
        this.displayNotificationNumber = displayNotificationNumber;
    }

    int getDisplayNotificationNumber() {
        return displayNotificationNumber;
    }

    /** 2 turns the notification sound off; any other value leaves it on. */
    public void setNotificationPlaySound(int notificationPlaySound) {
        this.notificationPlaySound = notificationPlaySound;
    }

    int getNotificationPlaySound() {
        return notificationPlaySound;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }

    public void enable(IUmengCallback callback) {
        setEnabled(true, callback);
    }

    public void disable(IUmengCallback callback) {
        setEnabled(false, callback);
    }

    /**
     * Only stores the flag that isEnabled reads, then always reports onSuccess; Umeng push
     * switches push on or off through its servers and can report onFailure.
     */
    private void setEnabled(boolean enabled, final IUmengCallback callback) {
        prefs.edit().putBoolean(KEY_ENABLED, enabled).apply();
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    boolean isEnabled() {
        return prefs.getBoolean(KEY_ENABLED, true);
    }

    /** Delivers a message as the push service does: a notification, or a custom message handed to the app. */
    public void deliver(Context context, UMessage msg) {
        if (msg.title == null && msg.custom != null) {
            messageHandler.dealWithCustomMessage(context, msg);
        } else {
            messageHandler.dealWithNotificationMessage(context, msg);
        }
    }

    /** The user taps the message's notification: it goes away and the message's activity, else the app, opens. */
    public void tap(Context context, UMessage msg) {
        notificationClickHandler.dismissNotification(context, msg);
        if (msg.activity != null && !msg.activity.isEmpty()) {
            notificationClickHandler.openActivity(context, msg);
        } else {
            notificationClickHandler.launchApp(context, msg);
        }
    }

    /**
     * Only records the time in the preferences and sends nothing, whereas Umeng push's onAppStart
     * reports the app start to its servers.
     */
    public void onAppStart() {
        prefs.edit().putLong("last_app_start", System.currentTimeMillis()).apply();
    }
}
