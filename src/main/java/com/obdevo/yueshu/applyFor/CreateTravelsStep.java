/*
 * RxJava step in the travel save chain: it stores the trips returned by the previous request on
 * the apply entity. It then sends a batch create for the trips given at construction, or emits an
 * empty CommonBean when there are none.
 */
package com.obdevo.yueshu.applyFor;

import com.obdevo.yueshu.applyFor.model.TripApply;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.CommonBean;
import com.obdevo.yueshu.travel.TravelService;

import java.util.ArrayList;

import retrofit2.Retrofit;

import rx.functions.Func1;
import rx.Observable;

final class CreateTravelsStep implements Func1 {
    private ApplyForActivityReplace activity;
    private ArrayList items;
    private Retrofit retrofit;

    CreateTravelsStep(ApplyForActivityReplace activity, ArrayList items, Retrofit retrofit) {
        this.activity = activity;
        this.items = items;
        this.retrofit = retrofit;
    }

    @Override
    public final Object call(Object data) {
        CommonBean response = (CommonBean) data;
        if (response.getData() != null) {
            // A null data element leaves the entity's travels as they were.
            ArrayList<TripApply> travels = this.activity.gson.fromJson(response.getData(), new CreateStepTripListType(this).getType());
            this.activity.applyEntity.setTravels(travels);
        }
        // The create batch uses the entity's current applyId. An empty list skips the request and
        // hands an empty CommonBean to Observable.just.
        if (this.items.size() > 0) {
            return this.retrofit.create(TravelService.class).batch(this.activity.applyEntity.getApplyId(), NetUtils.batchTravelParam(this.items, "create"));
        }
        return Observable.just(new CommonBean());
    }
}
