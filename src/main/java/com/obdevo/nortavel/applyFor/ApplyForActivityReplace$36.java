package com.obdevo.nortavel.applyFor;

import com.google.gson.Gson;
import com.obdevo.nortavel.applyFor.model.ApplyForEntity;
import com.obdevo.nortavel.net.ApiClient;
import com.obdevo.nortavel.net.ApiResponse;
import com.obdevo.nortavel.travel.TravelService;
import com.obdevo.nortavel.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;
import rx.j;

/**
 * Chain step that parses the created entity and then sends the "create" batch for its travels.
 */
final class ApplyForActivityReplace$36 implements Func1 {
    private ApplyForActivityReplace activity;
    private ArrayList items;

    ApplyForActivityReplace$36(ApplyForActivityReplace activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final Object call(Object res) {
        // applyEntity must be replaced before the batch, because the batch uses the applyId from
        // this response.
        this.activity.applyEntity = (ApplyForEntity) new Gson().fromJson(((ApiResponse) res).getData(), ApplyForEntity.class);
        // An empty or missing item list skips the request, and an empty ApiResponse goes to j.a.
        if (ListUtils.isEmpty((List) this.items)) {
            return j.a(new ApiResponse());
        }
        return ApiClient.getInstance().getRetrofit().create(TravelService.class).batch(this.activity.applyEntity.getApplyId(), ApiClient.buildBatchBody(this.items, "create"));
    }
}
