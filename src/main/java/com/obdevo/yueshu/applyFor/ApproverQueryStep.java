/*
 * Turns an approval-flow response into the observable that loads approver candidates, as a step in
 * an RxJava chain. It parses the response data into a Flow and records the flow mode in the
 * activity's lineApproval and freeLineApproval flags. It then returns one of three things: a
 * request for the named auditors, a request for staff with approval authority, or an empty
 * CommonBean for line approval. The two flags stay on the activity for its other code to read.
 */
package com.obdevo.yueshu.applyFor;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obdevo.yueshu.approval.Flow;
import com.obdevo.yueshu.approval.ApprovalRouteType;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.CommonBean;
import com.obdevo.yueshu.staff.StaffService;
import com.obdevo.yueshu.utils.CommonUtils;

import java.util.HashMap;
import java.util.Iterator;

import rx.functions.Func1;
import rx.Observable;

final class ApproverQueryStep implements Func1 {
    private ApplyForActivityReplace activity;

    ApproverQueryStep(ApplyForActivityReplace activity) {
        this.activity = activity;
    }

    @Override
    public final Object call(Object response) {
        CommonBean apiResponse = (CommonBean) response;
        // Every branch below depends on the parsed flow mode and auditor list, except the one for
        // rc 6737151.
        Flow flow = this.activity.gson.fromJson(apiResponse.getData(), Flow.class);
        // FREE mode with named auditors clears both flags and sends the auditor strings under the
        // key select, so that only those staff are fetched.
        if ((apiResponse.getRc() != 6737151) && (flow.getFlowMode() == ApprovalRouteType.FREE && !CommonUtils.INSTANCE.isListEmpty(flow.getApplyForAuditor()))) {
            this.activity.lineApproval = false;
            this.activity.freeLineApproval = false;
            JsonObject jsonObject = new JsonObject();
            JsonArray arr = new JsonArray();
            for (String auditor : flow.getApplyForAuditor()) {
                arr.add(auditor);
            }
            jsonObject.add("select", arr);
            return NetUtils.getInstance(this.activity).getRetrofit().create(StaffService.class).getStaffs(this.activity.applyFor.getCompanyId(), jsonObject);
        }
        // LINE needs no staff list, so an empty CommonBean is passed on.
        if ((apiResponse.getRc() != 6737151) && (flow.getFlowMode() == ApprovalRouteType.LINE)) {
            this.activity.lineApproval = true;
            this.activity.freeLineApproval = false;
            return Observable.just(new CommonBean());
        }
        // FREE_LINE with named auditors builds the same select query as FREE but sets
        // freeLineApproval.
        if ((apiResponse.getRc() != 6737151) && (flow.getFlowMode() == ApprovalRouteType.FREE_LINE && !CommonUtils.INSTANCE.isListEmpty(flow.getApplyForAuditor()))) {
            this.activity.lineApproval = false;
            this.activity.freeLineApproval = true;
            JsonObject jsonObject = new JsonObject();
            JsonArray arr = new JsonArray();
            Iterator it = flow.getApplyForAuditor().iterator();
            while (it.hasNext()) {
                arr.add((String) it.next());
            }
            jsonObject.add("select", arr);
            return NetUtils.getInstance(this.activity).getRetrofit().create(StaffService.class).getStaffs(this.activity.applyFor.getCompanyId(), jsonObject);
        }
        // FREE_LINE without auditors runs the authority query, passing 0 and 30 with queryType
        // auth and authApproval true.
        if ((apiResponse.getRc() != 6737151) && (flow.getFlowMode() == ApprovalRouteType.FREE_LINE && CommonUtils.INSTANCE.isListEmpty(flow.getApplyForAuditor()))) {
            this.activity.lineApproval = false;
            this.activity.freeLineApproval = true;
            HashMap<String, String> params = new HashMap<>();
            params.put("queryType", "auth");
            params.put("authApproval", "true");
            // The response is rewrapped so that the next step receives the content member directly
            // instead of the surrounding object; rc and message are copied unchanged.
            return NetUtils.getInstance(this.activity).getRetrofit().create(StaffService.class).getStaff(this.activity.applyFor.getCompanyId(), 0, 30, params).map(new Func1() {
                @Override
                public final Object call(Object page) {
                    CommonBean response = (CommonBean) page;
                    CommonBean responseAuths = new CommonBean();
                    responseAuths.setRc(response.getRc());
                    responseAuths.setMsg(response.getMsg());
                    responseAuths.setData(response.getData().getAsJsonObject().get("content"));
                    return responseAuths;
                }
            });
        }
        // Result code 6737151 takes this branch whatever the flow mode is, and so does FREE with
        // no auditors; both clear the two flags and run the same authority query.
        if ((apiResponse.getRc() == 6737151) || (flow.getFlowMode() == ApprovalRouteType.FREE && CommonUtils.INSTANCE.isListEmpty(flow.getApplyForAuditor()))) {
            this.activity.lineApproval = false;
            this.activity.freeLineApproval = false;
            HashMap<String, String> params = new HashMap<>();
            params.put("queryType", "auth");
            params.put("authApproval", "true");
            return NetUtils.getInstance(this.activity).getRetrofit().create(StaffService.class).getStaff(this.activity.applyFor.getCompanyId(), 0, 30, params).map(new Func1() {
                @Override
                public final Object call(Object page) {
                    CommonBean response = (CommonBean) page;
                    CommonBean responseAuths = new CommonBean();
                    responseAuths.setRc(response.getRc());
                    responseAuths.setMsg(response.getMsg());
                    responseAuths.setData(response.getData().getAsJsonObject().get("content"));
                    return responseAuths;
                }
            });
        }
        // Any other combination, such as a flow mode outside FREE, LINE and FREE_LINE, ends the
        // chain with a NullPointerException error instead of a request.
        return Observable.error(new NullPointerException());
    }
}
