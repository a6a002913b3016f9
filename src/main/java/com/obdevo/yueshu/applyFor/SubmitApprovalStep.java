/*
 * Rx step run after the travels are saved. It merges the returned travel list into applyFor and
 * then returns the approval-submit observable. With a usable new approval config, it calls
 * submitNew on the platform retrofit. Otherwise it posts a JSON body with the document id and,
 * unless lineApproval is set, a targetList of staff ids.
 */
package com.obdevo.yueshu.applyFor;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.yueshu.applyFor.model.TripApply;
import com.obdevo.yueshu.approval.ApprovalService;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.CommonBean;
import com.obdevo.yueshu.staff.model.Staff;
import com.obdevo.yueshu.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import retrofit2.Retrofit;

import rx.functions.Func1;

final class SubmitApprovalStep implements Func1 {
    private ArrayList staffs;

    private Retrofit retrofit;

    private ApplyForActivityReplace activity;

    SubmitApprovalStep(ApplyForActivityReplace activity, ArrayList staffs, Retrofit retrofit) {
        this.activity = activity;
        this.staffs = staffs;
        this.retrofit = retrofit;
    }

    @Override
    public final Object call(Object response) {
        JsonArray targets;
        CommonBean apiResponse = (CommonBean) response;
        // Null data leaves applyFor's travels as they were.
        if (apiResponse.getData() != null) {
            ArrayList<TripApply> travelItems = this.activity.gson.fromJson(apiResponse.getData(), new TypeToken<ArrayList<TripApply>>() {
            }.getType());
            ArrayList<TripApply> currentTravels = this.activity.applyFor.getTravels();
            if (currentTravels != null && currentTravels.size() > 0) {
                // The HashSet union drops duplicates by TripApply equals/hashCode. The original
                // order of the list is not kept.
                HashSet<TripApply> set = new HashSet<>(currentTravels);
                set.addAll(travelItems);
                this.activity.applyFor.setTravels(new ArrayList<>(set));
            } else {
                // With no current travels, the parsed list is used as it is, without the set step.
                this.activity.applyFor.setTravels(travelItems);
            }
        }
        // This path returns at once, so the staffs and lineApproval are not used for it.
        if (this.activity.approvalConfig != null && this.activity.approvalConfig.isNewApprovalUsable()) {
            return NetUtils.getInstance(this.activity).getPlatformRetrofit().create(ApprovalService.class).submitNew("applyFor", this.activity.applyFor.getApplyId());
        } else {
            // Staff ids are added in list order. A null or empty staffs list yields an empty
            // array.
            JsonArray arr = new JsonArray();
            if (!CommonUtils.INSTANCE.isListEmpty(this.staffs)) {
                Iterator it = this.staffs.iterator();
                while (it.hasNext()) {
                    arr.add(((Staff) it.next()).getStaffId());
                }
            }
            targets = arr;
        }
        JsonObject obj = new JsonObject();
        obj.addProperty("documentId", this.activity.applyFor.getApplyId());
        // With lineApproval set, targetList is left out entirely. Otherwise it is sent even when
        // empty.
        if (!this.activity.lineApproval) {
            obj.add("targetList", targets);
        }
        // The old submit goes through the retrofit passed in, not the platform retrofit.
        return this.retrofit.create(ApprovalService.class).submit(obj);
    }
}
