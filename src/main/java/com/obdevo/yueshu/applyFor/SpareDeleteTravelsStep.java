/*
 * Rx step that sends the activity's deletedTravels as a "delete" batch under applyEntity's
 * applyId. When no travel is queued, it returns an empty CommonBean.
 */
package com.obdevo.yueshu.applyFor;

import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.CommonBean;
import com.obdevo.yueshu.travel.TravelService;

import retrofit2.Retrofit;

import rx.functions.Func1;
import rx.Observable;

final class SpareDeleteTravelsStep implements Func1 {
    private ApplyForActivityReplace activity;
    private Retrofit retrofit;

    SpareDeleteTravelsStep(ApplyForActivityReplace activity, Retrofit retrofit) {
        this.activity = activity;
        this.retrofit = retrofit;
    }

    @Override
    public final Object call(Object data) {
        // The incoming data is ignored. The list is filled by the flight delete listeners and is
        // not cleared by this step.
        if (this.activity.deletedTravels.size() > 0) {
            return this.retrofit.create(TravelService.class).batch(this.activity.applyEntity.getApplyId(), NetUtils.batchTravelParam(this.activity.deletedTravels, "delete"));
        }
        return Observable.just(new CommonBean());
    }
}
