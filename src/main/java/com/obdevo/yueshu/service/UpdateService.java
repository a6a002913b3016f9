/*
 * Decides whether to show the app update screen. onStartCommand uses the cached "android_update"
 * entry when there is one, and otherwise fetches it online through NetUtils. Both paths hand the
 * KeyValue to handleUpdateInfo, which opens UpdateActivity only when the entry's version is above
 * 14 and then stops the service. Each network error callback also stops it, and onDestroy
 * unsubscribes any request still pending.
 */
package com.obdevo.yueshu.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obdevo.yueshu.keyValue.KeyValue;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.subscriber.NetSubscriber;
import com.obdevo.yueshu.setting.activity.UpdateActivity;
import com.obdevo.yueshu.utils.PreferenceUtils;

import rx.subscriptions.CompositeSubscription;

/**
 * 更新服务
 */
public class UpdateService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The KeyValue's value must be a JSON object with an integer "version". For example, version
     * 15 opens UpdateActivity with the whole KeyValue as the "delivery_entity" extra, while 14 or
     * lower only stops the service.
     */
    private void handleUpdateInfo(KeyValue keyValue) {
        Gson parser = new Gson();

        JsonObject jo = parser.fromJson(keyValue.getValue(), JsonObject.class);

        int version = jo.get("version").getAsInt();

        if (version > 14) {
            Intent intent = new Intent(this, UpdateActivity.class);

            intent.putExtra("delivery_entity", keyValue);

            // Starting an activity from a Service context requires FLAG_ACTIVITY_NEW_TASK, since
            // there is no calling activity task to join.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(intent);
        }

        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //check if update on server

        KeyValue keyValue = PreferenceUtils.getInstance(this).getKeyValue("android_update");

        // A cached entry is used as it is, without asking the server.
        if (keyValue != null) {
            handleUpdateInfo(keyValue);

        } else {
            subscriptions.add(NetUtils.getInstance(this)
                    .onlineKeyValue("android_update", new NetSubscriber(this) {
                        @Override
                        protected void onSuccess(JsonElement data) {
                            // The response data is converted into a KeyValue with Gson, so its
                            // fields must match those of KeyValue.
                            KeyValue inServerVal = new Gson().fromJson(data, KeyValue.class);

                            handleUpdateInfo(inServerVal);
                        }

                        @Override
                        protected void onFatalError(int rc, String msg, JsonElement jep, String localizedMsg) {
                            stopSelf();

                        }

                        @Override
                        protected void onLogicError(int rc, String msg, JsonElement jep) {
                            stopSelf();

                        }

                        @Override
                        protected void onNetworkError(Throwable e) {
                            stopSelf();

                        }
                    }));
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Holds the online request so that onDestroy can cancel it if the service stops first.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public void onDestroy() {
        super.onDestroy();
        subscriptions.unsubscribe();
    }
}
