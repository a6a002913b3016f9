package com.obdevo.nortavel.applyFor;

import com.obdevo.nortavel.net.ApiClient;
import com.obdevo.nortavel.net.ApiResponse;
import com.obdevo.nortavel.travel.TravelService;

import java.util.ArrayList;

import retrofit2.Retrofit;

import rx.functions.Func1;
import rx.j;

final class ApplyForActivityReplace$22 implements Func1 {
    private ApplyForActivityReplace activity;
    private ArrayList items;
    private Retrofit retrofit;

    ApplyForActivityReplace$22(ApplyForActivityReplace activity, ArrayList items, Retrofit retrofit) {
        this.activity = activity;
        // Runs after an earlier step in the chain and receives that step's ApiResponse. Non-null
        // data replaces the entity's travels. Null data leaves them as they were.
        this.items = items;
        this.retrofit = retrofit;
    }

    @Override
    public final Object call(Object data) {
        ApiResponse response = (ApiResponse) data;
        if (response.getData() != null) {
            // The anonymous TypeToken keeps the element type, so Gson builds TravelItem objects
            // and not generic maps.
            ArrayList travels = (ArrayList) this.activity.gson.fromJson(response.getData(), new ApplyForActivityReplace$22$1(this).getType());
            this.activity.applyEntity.setTravels(travels);
        }
        // The create batch goes to the applyId already on the entity. With no items, no request is
        // sent and an empty ApiResponse is passed to j.a.
        if (this.items.size() > 0) {
            return this.retrofit.create(TravelService.class).batch(this.activity.applyEntity.getApplyId(), ApiClient.buildBatchBody(this.items, "create"));
        }
        return j.a(new ApiResponse());
    }
}
