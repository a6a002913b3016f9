package com.obdevo.nortavel.applyFor;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.nortavel.applyFor.model.TravelItem;
import com.obdevo.nortavel.approval.ApprovalService;
import com.obdevo.nortavel.net.ApiClient;
import com.obdevo.nortavel.net.ApiResponse;
import com.obdevo.nortavel.staff.model.StaffInfo;
import com.obdevo.nortavel.util.ListUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import retrofit2.Retrofit;

import rx.c.g;

/**
 * Merges the travel items from the previous response into applyFor, then submits it for approval.
 */
final class ApplyForActivityReplace$21 implements g {
    private ArrayList staffs;

    private Retrofit retrofit;

    private ApplyForActivityReplace activity;

    ApplyForActivityReplace$21(ApplyForActivityReplace activity, ArrayList staffs, Retrofit retrofit) {
        this.activity = activity;
        this.staffs = staffs;
        this.retrofit = retrofit;
    }

    @Override
    public final Object call(Object response) {
        JsonArray targets;
        ApiResponse apiResponse = (ApiResponse) response;
        // Null data leaves the existing travels untouched.
        if (apiResponse.getData() != null) {
            ArrayList<TravelItem> travelItems = this.activity.gson.fromJson(apiResponse.getData(), new TypeToken<ArrayList<TravelItem>>() {
            }.getType());
            ArrayList<TravelItem> ts = this.activity.applyFor.getTravels();
            if (ts != null && ts.size() > 0) {
                // The HashSet union drops duplicates by TravelItem equals/hashCode. The original
                // order of the list is not kept.
                HashSet<TravelItem> set = new HashSet<>(ts);
                set.addAll(travelItems);
                this.activity.applyFor.setTravels(new ArrayList<>(set));
            } else {
                this.activity.applyFor.setTravels(travelItems);
            }
        }
        // The new-approval path returns right away. staffs, lineApproval and the passed retrofit
        // are not used there.
        if (this.activity.approvalConfig != null && this.activity.approvalConfig.isNewApprovalUsable()) {
            return ApiClient.getInstance().getApprovalRetrofit().create(ApprovalService.class).submitNew("applyFor", this.activity.applyFor.getApplyId());
        } else {
            JsonArray arr = new JsonArray();
            // Null or empty staffs give an empty target array.
            if (!ListUtils.INSTANCE.isEmpty(this.staffs)) {
                Iterator it = this.staffs.iterator();
                while (it.hasNext()) {
                    arr.add(((StaffInfo) it.next()).getStaffId());
                }
            }
            targets = arr;
        }
        JsonObject obj = new JsonObject();
        obj.addProperty("documentId", this.activity.applyFor.getApplyId());
        // Line approval sends only documentId. Other modes also send targetList, which may be
        // empty.
        if (!this.activity.lineApproval) {
            obj.add("targetList", targets);
        }
        // This uses the Retrofit passed in, not the approval one used above.
        return this.retrofit.create(ApprovalService.class).submit(obj);
    }
}
