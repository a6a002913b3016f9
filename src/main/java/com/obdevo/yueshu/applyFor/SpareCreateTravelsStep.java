package com.obdevo.yueshu.applyFor;

import com.obdevo.yueshu.applyFor.model.TripApply;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.CommonBean;
import com.obdevo.yueshu.travel.TravelService;

import java.util.ArrayList;

import retrofit2.Retrofit;

import rx.functions.Func1;
import rx.Observable;

final class SpareCreateTravelsStep implements Func1 {
    private ApplyForActivityReplace activity;
    private ArrayList items;
    private Retrofit retrofit;

    SpareCreateTravelsStep(ApplyForActivityReplace activity, ArrayList items, Retrofit retrofit) {
        this.activity = activity;
        // Runs after an earlier step in the chain and receives that step's CommonBean. Non-null
        // data replaces the entity's travels. Null data leaves them as they were.
        this.items = items;
        this.retrofit = retrofit;
    }

    @Override
    public final Object call(Object data) {
        CommonBean response = (CommonBean) data;
        if (response.getData() != null) {
            // The anonymous TypeToken keeps the element type, so Gson builds TripApply objects
            // and not generic maps.
            ArrayList<TripApply> travels = this.activity.gson.fromJson(response.getData(), new SpareCreateStepTripListType(this).getType());
            this.activity.applyEntity.setTravels(travels);
        }
        // The create batch goes to the applyId already on the entity. With no items, no request is
        // sent and an empty CommonBean is passed to Observable.just.
        if (this.items.size() > 0) {
            return this.retrofit.create(TravelService.class).batch(this.activity.applyEntity.getApplyId(), NetUtils.batchTravelParam(this.items, "create"));
        }
        return Observable.just(new CommonBean());
    }
}
