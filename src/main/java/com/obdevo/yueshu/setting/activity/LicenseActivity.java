/*
 * Shows a list of license entries read from the bundled license.json asset. Reading and parsing
 * happen in an Rx flatMap on an io thread; the parsed list reaches a LicenseAdapter created empty,
 * on the main thread, and the adapter is attached to the RecyclerView only in onCompleted, after
 * setData has run.
 */
package com.obdevo.yueshu.setting.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.setting.adapter.LicenseAdapter;
import com.obdevo.yueshu.setting.bean.License;
import com.obdevo.yueshu.utils.FileUtils;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LicenseActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);
        RecyclerView contentList = (RecyclerView) findViewById(R.id.list_content);
        assert contentList != null;
        contentList.setLayoutManager(new LinearLayoutManager(this));
        LicenseAdapter adapter = new LicenseAdapter(this, null);

        Observable.just("license.json")
                .flatMap(new Func1() {
                    @Override
                    public Object call(Object o) {
                        // The TypeToken keeps the generic element type, so gson builds License
                        // objects instead of maps.
                        ArrayList<License> catalogs = gson.fromJson(FileUtils.readAssetsFile(LicenseActivity.this, "license.json").replaceAll("\\n", "\n"), new TypeToken<ArrayList<License>>() {
                        }.getType());
                        return Observable.just(catalogs);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        // If reading or parsing fails, onError runs instead of this, so the list
                        // never gets an adapter.
                        contentList.setAdapter(adapter);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only printed and nothing is shown to the user.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object o) {
                        // The raw Func1 and Subscriber type the item as Object, so it is cast back
                        // to the list built in call.
                        ArrayList<License> licenses = (ArrayList<License>) o;
                        adapter.setData(licenses);
                    }
                });
    }
}
