/*
 * Acts as the flatMap step between the application-list response and the staff lookup in
 * CheckListFragment.loadCheckList. It reads the content array as ApplyForSummary items, posts a
 * ListUpdateTask so the adapter changes on the fragment's handler, and returns the staff request
 * whose response becomes the subscriber's data.
 */
package com.obdevo.yueshu.fragment;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.yueshu.applyFor.model.ApplyForSummary;
import com.obdevo.yueshu.net.CommonBean;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.staff.StaffService;
import com.obdevo.yueshu.utils.PreferenceUtils;

import rx.Observable;
import rx.functions.Func1;

import java.util.ArrayList;

// 先更新申请列表，再查询各申请人的员工信息
class StaffFetcher implements Func1<CommonBean, Observable<CommonBean>> {

    final CheckListFragment fragment;
    final int page;

    StaffFetcher(CheckListFragment fragment, int page) {
        this.fragment = fragment;
        this.page = page;
    }

    @Override
    public Observable<CommonBean> call(CommonBean summaryBean) {
        // Expects data to be an object with a content array; any other shape throws inside the
        // stream and reaches the subscriber's onError.
        JsonElement element = summaryBean.getData().getAsJsonObject().get("content");
        ArrayList<ApplyForSummary> summaries = fragment.gson.fromJson(element, new TypeToken<ArrayList<ApplyForSummary>>() {
        }.getType());
        fragment.handler.post(new ListUpdateTask(this,summaries));
        JsonObject jsonObject = new JsonObject();
        JsonArray jsonArray = new JsonArray();
        // Empty targets are skipped, so the select array can be shorter than the page or empty.
        for (ApplyForSummary summary : summaries) {
            if (!TextUtils.isEmpty(summary.getTarget())) {
                jsonArray.add(summary.getTarget());
            }
        }
        jsonObject.add("select", jsonArray);
        return NetUtils.getInstance(fragment.getActivity()).getRetrofit().create(StaffService.class).getStaffs(PreferenceUtils.getInstance(fragment.getActivity()).getCurrentCompanyId(), jsonObject);
    }
}
