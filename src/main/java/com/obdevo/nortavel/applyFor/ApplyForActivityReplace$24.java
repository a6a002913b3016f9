package com.obdevo.nortavel.applyFor;

import com.obdevo.nortavel.net.ApiClient;
import com.obdevo.nortavel.net.ApiResponse;
import com.obdevo.nortavel.travel.TravelService;

import java.util.ArrayList;

import retrofit2.Retrofit;

import rx.functions.Func1;
import rx.j;

/**
 * Chain step that sends the "update" batch for items, and ignores the previous step's result.
 */
final class ApplyForActivityReplace$24 implements Func1 {
    private ApplyForActivityReplace activity;
    private ArrayList items;
    private Retrofit retrofit;

    ApplyForActivityReplace$24(ApplyForActivityReplace activity, ArrayList items, Retrofit retrofit) {
        this.activity = activity;
        this.items = items;
        this.retrofit = retrofit;
    }

    @Override
    public final Object call(Object data) {
        // With an empty list, no update request is sent and an empty ApiResponse goes to j.a so
        // the chain still moves on.
        if (this.items.size() > 0) {
            return this.retrofit.create(TravelService.class).batch(this.activity.applyEntity.getApplyId(), ApiClient.buildBatchBody(this.items, "update"));
        }
        return j.a(new ApiResponse());
    }
}
