/*
 * Rx mapping step run after the apply record is created. It parses the response data into an
 * ApplyFor and stores it as the activity's applyEntity. It then returns the next observable in the
 * chain, which is a "create" batch of the given travel items under that entity's applyId.
 */
package com.obdevo.yueshu.applyFor;

import com.google.gson.Gson;
import com.obdevo.yueshu.applyFor.model.ApplyFor;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.CommonBean;
import com.obdevo.yueshu.travel.TravelService;
import com.obdevo.yueshu.utils.CommonUtils;

import java.util.ArrayList;

import rx.functions.Func1;
import rx.Observable;

final class NewApplyTravelsStep implements Func1 {
    private ApplyForActivityReplace activity;
    private ArrayList items;

    NewApplyTravelsStep(ApplyForActivityReplace activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final Object call(Object response) {
        // This assignment must come before the batch call, because the batch reads its applyId
        // from this new entity.
        this.activity.applyEntity = new Gson().fromJson(((CommonBean) response).getData(), ApplyFor.class);
        // An empty or missing item list skips the request, and an empty CommonBean goes to
        // Observable.just.
        if (CommonUtils.INSTANCE.isListEmpty(this.items)) {
            return Observable.just(new CommonBean());
        }
        // NetUtils.batchTravelParam builds the request body from the items, tagged with the
        // "create" action.
        return NetUtils.getInstance(this.activity).getRetrofit().create(TravelService.class).batch(this.activity.applyEntity.getApplyId(), NetUtils.batchTravelParam(this.items, "create"));
    }
}
