package com.obdevo.yueshu.applyFor;

import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.CommonBean;
import com.obdevo.yueshu.travel.TravelService;

import java.util.ArrayList;

import retrofit2.Retrofit;

import rx.functions.Func1;
import rx.Observable;

/**
 * Chain step that sends the "update" batch for items, and ignores the previous step's result.
 */
final class SpareUpdateTravelsStep implements Func1 {
    private ApplyForActivityReplace activity;
    private ArrayList items;
    private Retrofit retrofit;

    SpareUpdateTravelsStep(ApplyForActivityReplace activity, ArrayList items, Retrofit retrofit) {
        this.activity = activity;
        this.items = items;
        this.retrofit = retrofit;
    }

    @Override
    public final Object call(Object data) {
        // With an empty list, no update request is sent and an empty CommonBean goes to
        // Observable.just so the chain still moves on.
        if (this.items.size() > 0) {
            return this.retrofit.create(TravelService.class).batch(this.activity.applyEntity.getApplyId(), NetUtils.batchTravelParam(this.items, "update"));
        }
        return Observable.just(new CommonBean());
    }
}
