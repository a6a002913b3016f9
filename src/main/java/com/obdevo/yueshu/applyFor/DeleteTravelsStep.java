/*
 * RxJava step that sends one batch delete for the activity's deletedTravels under the entity's
 * applyId, ignoring the previous step's value; with nothing to delete it emits an empty CommonBean
 * so the chain continues.
 */
package com.obdevo.yueshu.applyFor;

import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.CommonBean;
import com.obdevo.yueshu.travel.TravelService;

import retrofit2.Retrofit;

import rx.functions.Func1;
import rx.Observable;

final class DeleteTravelsStep implements Func1 {
    private ApplyForActivityReplace activity;
    private Retrofit retrofit;

    DeleteTravelsStep(ApplyForActivityReplace activity, Retrofit retrofit) {
        this.activity = activity;
        this.retrofit = retrofit;
    }

    @Override
    public final Object call(Object data) {
        if (this.activity.deletedTravels.size() > 0) {
            return this.retrofit.create(TravelService.class).batch(this.activity.applyEntity.getApplyId(), NetUtils.batchTravelParam(this.activity.deletedTravels, "delete"));
        }
        return Observable.just(new CommonBean());
    }
}
