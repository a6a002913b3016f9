package com.obdevo.nortavel.setting.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.a.a.a.a.a.a_2;
import com.google.gson.reflect.TypeToken;
import com.obdevo.nortavel.R;
import com.obdevo.nortavel.base.BaseActivity;
import com.obdevo.nortavel.setting.adapter.LicenseAdapter;
import com.obdevo.nortavel.setting.bean.License;

import java.util.ArrayList;

import anetwork.channel.f.b;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Lists the licenses parsed from "license.json".
 */
public class LicenseActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);
        RecyclerView contentList = (RecyclerView) findViewById(R.id.list_content);
        assert contentList != null;
        contentList.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data. The adapter is attached only in onCompleted, so on error the list
        // never gets one.
        LicenseAdapter adapter = new LicenseAdapter(this, null);

        Observable.just("license.json")
                .flatMap(new Func1() {
                    @Override
                    public Object call(Object o) {
                        ArrayList<License> catalogs = gson.fromJson(b.b(LicenseActivity.this, "license.json").replaceAll("\\n", "\n"), new TypeToken<ArrayList<License>>() {
                        }.getType());
                        return Observable.just(catalogs);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        contentList.setAdapter(adapter);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors go to a_2.a and nothing is shown to the user.
                        a_2.a(e);
                    }

                    @Override
                    public void onNext(Object o) {
                        // The Subscriber is raw, so the list is cast back here. It arrives on the
                        // main thread before onCompleted attaches the adapter.
                        ArrayList<License> licenses = (ArrayList<License>) o;
                        adapter.setData(licenses);
                    }
                });
    }
}
