package com.obdevo.nortavel.applyFor;

import com.obdevo.nortavel.net.ApiClient;
import com.obdevo.nortavel.net.ApiResponse;
import com.obdevo.nortavel.travel.TravelService;

import retrofit2.Retrofit;

import rx.functions.Func1;
import rx.j;

/**
 * Chain step that sends the "delete" batch for the travels queued on the activity.
 */
final class ApplyForActivityReplace$33 implements Func1 {
    private ApplyForActivityReplace activity;
    private Retrofit retrofit;

    ApplyForActivityReplace$33(ApplyForActivityReplace activity, Retrofit retrofit) {
        this.activity = activity;
        this.retrofit = retrofit;
    }

    @Override
    public final Object call(Object data) {
        // deletedTravels is read when the step runs, so entries queued before subscription are
        // included.
        if (this.activity.deletedTravels.size() > 0) {
            return this.retrofit.create(TravelService.class).batch(this.activity.applyEntity.getApplyId(), ApiClient.buildBatchBody(this.activity.deletedTravels, "delete"));
        }
        return j.a(new ApiResponse());
    }
}
