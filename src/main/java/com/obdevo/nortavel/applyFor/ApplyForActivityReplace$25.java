package com.obdevo.nortavel.applyFor;

import com.obdevo.nortavel.net.ApiClient;
import com.obdevo.nortavel.net.ApiResponse;
import com.obdevo.nortavel.travel.TravelService;

import retrofit2.Retrofit;

import rx.functions.Func1;
import rx.j;

/**
 * Chain step that sends the "delete" batch.
 */
final class ApplyForActivityReplace$25 implements Func1 {
    private ApplyForActivityReplace activity;
    private Retrofit retrofit;

    ApplyForActivityReplace$25(ApplyForActivityReplace activity, Retrofit retrofit) {
        this.activity = activity;
        this.retrofit = retrofit;
    }

    @Override
    public final Object call(Object data) {
        // Reads activity.deletedTravels when the step runs, not when it is built, so deletions
        // queued later are included.
        if (this.activity.deletedTravels.size() > 0) {
            return this.retrofit.create(TravelService.class).batch(this.activity.applyEntity.getApplyId(), ApiClient.buildBatchBody(this.activity.deletedTravels, "delete"));
        }
        return j.a(new ApiResponse());
    }
}
