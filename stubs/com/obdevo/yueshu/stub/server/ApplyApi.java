// Stand-in for the app's backend: travel applications, their legs, travellers and attachments, and the approval flow.
package com.obdevo.yueshu.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ApplyApi implements StubServer.Api {
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]+)\"");
    private final StubServer s;

    ApplyApi(StubServer server) {
        s = server;
    }

    @Override
    public void serve(Req req) throws IOException {
        if (req.is("GET", "/rest/applyfor/findByApprovalState/([^/]*)")) {
            listMine(req);
        } else if (req.is("GET", "/rest/applyfor/approvedApplications")) {
            approved(req);
        } else if (req.is("GET", "/v3/tools/document")) {
            recent(req);
        } else if (req.is("GET", "/rest/applyfor/([^/]+)")) {
            JsonObject app = readable(req, req.groups[1]);
            if (app != null) {
                req.ok(view(app));
            }
        } else if (req.is("POST", "/rest/applyfor/?")) {
            save(req, null);
        } else if (req.is("PUT", "/rest/applyfor/([^/]+)")) {
            save(req, req.groups[1]);
        } else if (req.is("DELETE", "/rest/applyfor/([^/]+)")) {
            delete(req);
        } else if (req.is("POST", "/rest/applyfor/([^/]+)/travel/batch")) {
            batch(req);
        } else if (req.is("GET", "/v3/applyFor/([^/]+)/email/send")) {
            email(req);
        } else if (req.is("POST", "/v3/applyFor/([^/]+)/upload")) {
            upload(req);
        } else if (req.is("POST", "/v3/applyFor/([^/]+)/attachment")) {
            removeAttachments(req);
        } else if (req.is("GET", "/flow/documentId/([^/]+)")) {
            flow(req);
        } else if (req.is("POST", "/approval/?")) {
            submit(req);
        } else if (req.is("PUT", "/approval/([^/]+)")) {
            decide(req);
        } else if (req.is("DELETE", "/approval/documentId/([^/]+)")) {
            withdraw(req);
        } else if (req.is("GET", "/approval/todo/?")) {
            todo(req, true);
        } else if (req.is("GET", "/approval/todo/applyForm")) {
            todo(req, false);
        } else if (req.is("POST", "/platform/nortavel/activiti/(submit|approve)/applyFor/([^/]+)")
                || req.is("POST", "/platform/nortavel/activiti/(rollback)/applyFor/[^/]+/([^/]+)")) {
            activiti(req);
        } else if (req.is("GET", "/flow/agentContract/companyId/([^/]+)")) {
            agentOf(req);
        } else if (req.is("POST", "/flow/agentContract/?") || req.is("PUT", "/flow/agentContract/([^/]+)")) {
            saveAgent(req);
        } else if (req.is("GET", "/rest/company/([^/]+)/staff")) {
            staffPage(req, req.groups[1], req.query("authApproval"), null);
        } else if (req.is("GET", "/rest/company/([^/]+)/staff/staffUserName/([^/]+)")) {
            staffPage(req, req.groups[1], null, req.groups[2]);
        } else if (req.is("POST", "/rest/company/([^/]+)/staff/batch")) {
            staffBatch(req);
        } else if (req.is("POST", "/v3/staff/search")) {
            JsonObject body = req.json();
            staffPage(req, StubServer.string(body, "companyId"), null, StubServer.string(body, "staffUserName"));
        } else if (req.is("GET", "/rest/customField/companyId/([^/]+)")) {
            companyList(req, "customFields");
        } else if (req.is("GET", "/rest/company/([^/]+)/companyInfo")) {
            companyList(req, "companyContacts");
        }
    }

    // ---- applications ----

    private void listMine(Req req) throws IOException {
        JsonObject user = s.requireUser(req);
        if (user == null) {
            return;
        }
        List<String> states = Arrays.asList(req.groups[1].replace(" ", "").split(","));
        String type = req.query("documentType");
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : s.array("applications")) {
            JsonObject app = e.getAsJsonObject();
            if (owns(user, app) && states.contains(app.get("approvalState").getAsString())
                    && (type == null || type.isEmpty() || type.equals(StubServer.string(app, "documentType")))) {
                list.add(view(app));
            }
        }
        sortByUpdate(list);
        req.ok(page(list, req));
    }

    private void approved(Req req) throws IOException {
        JsonObject user = s.requireUser(req);
        if (user == null) {
            return;
        }
        JsonObject staff = s.staffOf(req.query("companyId"), StubServer.string(user, "userId"));
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : s.array("applications")) {
            JsonObject app = e.getAsJsonObject();
            if (staff != null && StubServer.string(staff, "staffId").equals(StubServer.string(app, "staffId"))
                    && String.valueOf(req.query("approvalState")).equals(app.get("approvalState").getAsString())) {
                list.add(view(app));
            }
        }
        sortByUpdate(list);
        req.ok(page(list, req));
    }

    private void recent(Req req) throws IOException {
        JsonObject user = s.requireUser(req);
        if (user == null) {
            return;
        }
        String states = "," + String.valueOf(req.query("approvalStateIn")).replace(" ", "") + ",";
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : s.array("applications")) {
            JsonObject app = e.getAsJsonObject();
            if (owns(user, app) && String.valueOf(req.query("companyId")).equals(StubServer.string(app, "companyId"))
                    && states.contains("," + app.get("approvalState").getAsString() + ",")) {
                list.add(view(app));
            }
        }
        sortByUpdate(list);
        JsonObject data = new JsonObject();
        data.add("applyForPage", page(list, req));
        req.ok(data);
    }

    private void save(Req req, String applyId) throws IOException {
        JsonObject user = s.requireUser(req);
        if (user == null) {
            return;
        }
        JsonObject body = req.json();
        JsonObject app;
        if (applyId == null) {
            String companyId = StubServer.string(body, "companyId");
            JsonObject company = companyId == null ? s.currentCompany(user) : s.company(companyId);
            JsonObject staff = company == null ? null : s.staffOf(StubServer.string(company, "companyId"), StubServer.string(user, "userId"));
            if (staff == null) {
                req.fail(403, 1001, "您不是该企业的员工");
                return;
            }
            app = new JsonObject();
            app.addProperty("applyId", s.newId("a"));
            app.addProperty("txm", "SQ" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
            app.addProperty("companyId", StubServer.string(company, "companyId"));
            app.addProperty("staffId", StubServer.string(staff, "staffId"));
            app.addProperty("userId", StubServer.string(user, "userId"));
            app.addProperty("applyDate", System.currentTimeMillis());
            app.addProperty("createdAt", now());
            app.addProperty("approvalState", -1);
            app.add("travels", new JsonArray());
            app.add("fileRepertories", new JsonArray());
        } else {
            app = mine(req, user, applyId);
            if (app == null) {
                return;
            }
            if (app.get("approvalState").getAsInt() == 0) {
                req.fail(400, 1001, "审批中的申请单不能修改");
                return;
            }
        }
        for (String field : new String[]{"documentType", "actionType", "businessPurposesId", "projectId", "projectName", "projectNum",
                "applyStartDate", "applyEndDate", "applyMoney", "description", "longApplyFor", "visa", "visaNumber", "international",
                "destinations", "customFieldInstances", "documentChangeHistories"}) {
            if (body.has(field)) {
                app.add(field, body.get(field));
            }
        }
        app.add("travellers", travellers(user, req.query("travellerIds"), body));
        app.addProperty("updatedAt", now());
        if (applyId == null) {
            s.array("applications").add(app);
        }
        req.ok(view(app));
    }

    /** The travellers named by id, from the user's travellers or the ones the body carries. */
    private JsonArray travellers(JsonObject user, String ids, JsonObject body) {
        JsonArray result = new JsonArray();
        if (ids == null || ids.trim().isEmpty()) {
            return result;
        }
        JsonArray carried = body.has("travellers") && body.get("travellers").isJsonArray() ? body.getAsJsonArray("travellers") : new JsonArray();
        for (String id : ids.split(",")) {
            JsonObject traveller = StubServer.find(s.array("travellers"), "travellerId", id.trim());
            if (traveller == null || !StubServer.string(user, "userId").equals(StubServer.string(traveller, "userId"))) {
                traveller = StubServer.find(carried, "travellerId", id.trim());
            }
            if (traveller != null) {
                result.add(traveller.deepCopy());
            }
        }
        return result;
    }

    private void delete(Req req) throws IOException {
        JsonObject user = s.requireUser(req);
        JsonObject app = user == null ? null : mine(req, user, req.groups[1]);
        if (app == null) {
            return;
        }
        int state = app.get("approvalState").getAsInt();
        if (state == 0 || state == 1) {
            req.fail(400, 1001, state == 0 ? "审批中的申请单不能删除" : "已通过的申请单不能删除");
            return;
        }
        s.array("applications").remove(app);
        JsonArray approvals = s.array("approvals");
        for (int i = approvals.size() - 1; i >= 0; i--) {
            if (req.groups[1].equals(StubServer.string(approvals.get(i).getAsJsonObject(), "documentId"))) {
                approvals.remove(i);
            }
        }
        req.ok(null);
    }

    private void batch(Req req) throws IOException {
        JsonObject user = s.requireUser(req);
        JsonObject app = user == null ? null : mine(req, user, req.groups[1]);
        if (app == null) {
            return;
        }
        JsonObject body = req.json();
        JsonArray travels = app.getAsJsonArray("travels");
        for (String op : new String[]{"create", "update"}) {
            if (body.has(op)) {
                for (JsonElement e : body.getAsJsonArray(op)) {
                    if (!complete(e.getAsJsonObject())) {
                        req.fail(400, 1001, "行程信息不完整：请填写城市和日期");
                        return;
                    }
                }
            }
        }
        if (body.has("delete")) {
            for (JsonElement id : body.getAsJsonArray("delete")) {
                JsonObject leg = StubServer.find(travels, "travelId", id.getAsString());
                if (leg != null) {
                    travels.remove(leg);
                }
            }
        }
        if (body.has("update")) {
            for (JsonElement e : body.getAsJsonArray("update")) {
                JsonObject leg = StubServer.find(travels, "travelId", String.valueOf(StubServer.string(e.getAsJsonObject(), "travelId")));
                if (leg != null) {
                    travels.set(indexOf(travels, leg), stamp(e.getAsJsonObject().deepCopy(), app, StubServer.string(leg, "travelId")));
                }
            }
        }
        if (body.has("create")) {
            for (JsonElement e : body.getAsJsonArray("create")) {
                travels.add(stamp(e.getAsJsonObject().deepCopy(), app, s.newId("tr")));
            }
        }
        app.addProperty("updatedAt", now());
        req.ok(travels.deepCopy());
    }

    /** A hotel stay needs its city and both dates, a journey its two cities and its date. */
    private static boolean complete(JsonObject leg) {
        boolean hotel = leg.has("type") && leg.get("type").getAsInt() == 16;
        String[] needed = hotel ? new String[]{"city", "startTime", "endTime"} : new String[]{"depart", "arrive", "startTime"};
        for (String field : needed) {
            String value = StubServer.string(leg, field);
            if (value == null || value.trim().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private JsonObject stamp(JsonObject leg, JsonObject app, String travelId) {
        leg.addProperty("travelId", travelId);
        leg.addProperty("applyId", StubServer.string(app, "applyId"));
        leg.addProperty("userId", StubServer.string(app, "userId"));
        return leg;
    }

    private void email(Req req) throws IOException {
        JsonObject user = s.requireUser(req);
        JsonObject app = user == null ? null : readable(req, req.groups[1]);
        if (app == null) {
            return;
        }
        JsonArray to = new JsonArray();
        for (String address : String.valueOf(req.query("to")).split(",")) {
            if (!EMAIL.matcher(address.trim()).matches()) {
                req.fail(400, 1001, "邮箱地址有误：" + address.trim());
                return;
            }
            to.add(address.trim());
        }
        JsonObject mail = new JsonObject();
        mail.addProperty("applyId", req.groups[1]);
        mail.addProperty("from", StubServer.string(user, "userId"));
        mail.add("to", to);
        mail.addProperty("sentAt", now());
        s.array("sentMails").add(mail);
        req.ok(null);
    }

    private void upload(Req req) throws IOException {
        JsonObject user = s.requireUser(req);
        JsonObject app = user == null ? null : mine(req, user, req.groups[1]);
        if (app == null) {
            return;
        }
        Matcher m = FILE_NAME.matcher(req.body);
        JsonArray files = app.getAsJsonArray("fileRepertories");
        while (m.find()) {
            JsonObject file = new JsonObject();
            file.addProperty("url", "/files/" + s.newId("f") + "/" + m.group(1));
            files.add(file);
        }
        req.ok(files.deepCopy());
    }

    private void removeAttachments(Req req) throws IOException {
        JsonObject user = s.requireUser(req);
        JsonObject app = user == null ? null : mine(req, user, req.groups[1]);
        if (app == null) {
            return;
        }
        JsonObject body = req.json();
        JsonArray files = app.getAsJsonArray("fileRepertories");
        for (java.util.Map.Entry<String, JsonElement> entry : body.entrySet()) {
            if (entry.getValue().isJsonArray()) {
                for (JsonElement url : entry.getValue().getAsJsonArray()) {
                    JsonObject file = StubServer.find(files, "url", url.getAsString());
                    if (file != null) {
                        files.remove(file);
                    }
                }
            }
        }
        req.ok(files.deepCopy());
    }

    // ---- approval ----

    private void flow(Req req) throws IOException {
        JsonObject user = s.requireUser(req);
        JsonObject app = user == null ? null : readable(req, req.groups[1]);
        if (app == null) {
            return;
        }
        JsonObject flow = StubServer.find(s.array("flows"), "companyId", StubServer.string(app, "companyId"));
        if (flow == null) {
            req.fail(404, 2007, "未配置审批流程");
        } else {
            req.ok(flow);
        }
    }

    private void submit(Req req) throws IOException {
        JsonObject user = s.requireUser(req);
        JsonObject body = req.json();
        JsonObject app = user == null ? null : mine(req, user, String.valueOf(StubServer.string(body, "documentId")));
        if (app == null) {
            return;
        }
        int state = app.get("approvalState").getAsInt();
        if (state == 0 || state == 1) {
            req.fail(400, 1001, state == 0 ? "申请单已在审批中" : "申请单已审批通过");
            return;
        }
        String companyId = StubServer.string(app, "companyId");
        JsonObject flow = StubServer.find(s.array("flows"), "companyId", companyId);
        List<String> auditors = flow == null || !flow.has("applyForAuditor") ? new ArrayList<String>() : strings(flow.getAsJsonArray("applyForAuditor"));
        List<String> targets = new ArrayList<String>();
        if (flow != null && "LINE".equals(StubServer.string(flow, "flowMode")) && !auditors.isEmpty()) {
            targets.add(auditors.get(0));
        } else if (body.has("targetList") && body.get("targetList").isJsonArray()) {
            for (String target : strings(body.getAsJsonArray("targetList"))) {
                JsonObject staff = staffById(companyId, target);
                boolean allowed = auditors.isEmpty() ? staff != null && staff.get("authApproval").getAsBoolean() : auditors.contains(target);
                if (!allowed || target.equals(StubServer.string(app, "staffId"))) {
                    req.fail(400, 1001, "所选审批人无审批权限");
                    return;
                }
                targets.add(target);
            }
        }
        if (targets.isEmpty()) {
            req.fail(400, 2007, "未找到审批人");
            return;
        }
        for (String target : targets) {
            s.array("approvals").add(approval(app, target, false));
        }
        app.addProperty("approvalState", 0);
        app.addProperty("updatedAt", now());
        req.ok(null);
    }

    private JsonObject approval(JsonObject app, String target, boolean newApprove) {
        JsonObject staff = staffById(StubServer.string(app, "companyId"), target);
        JsonObject approval = new JsonObject();
        approval.addProperty("approvalId", s.newId("apv"));
        approval.addProperty("documentId", StubServer.string(app, "applyId"));
        approval.addProperty("documentType", StubServer.string(app, "documentType"));
        approval.addProperty("companyId", StubServer.string(app, "companyId"));
        approval.addProperty("sender", StubServer.string(app, "staffId"));
        approval.addProperty("target", target);
        approval.addProperty("realName", staff == null ? null : StubServer.string(staff, "staffUserName"));
        approval.addProperty("state", 0);
        approval.addProperty("archived", false);
        approval.addProperty("startTime", now());
        if (newApprove) {
            approval.addProperty("newApprove", true);
            approval.addProperty("procInsId", StubServer.string(app, "processInstanceId"));
            approval.addProperty("taskId", s.newId("task"));
        }
        return approval;
    }

    private void decide(Req req) throws IOException {
        JsonObject user = s.requireUser(req);
        if (user == null) {
            return;
        }
        JsonObject approval = StubServer.find(s.array("approvals"), "approvalId", req.groups[1]);
        if (approval == null) {
            req.fail(404, 2007, "审批记录不存在");
            return;
        }
        JsonObject body = req.json();
        int decision = body.has("state") ? body.get("state").getAsInt() : 0;
        if (approval.get("state").getAsInt() != 0 || (decision != 1 && decision != 2)) {
            req.fail(400, 1001, "该申请已审批");
            return;
        }
        if (!mayDecide(user, approval)) {
            req.fail(400, 2007, "无权审批该申请");
            return;
        }
        String error = conclude(approval, decision == 1, StubServer.string(body, "content"), false);
        if (error != null) {
            req.fail(400, 1001, error);
        } else {
            req.ok(null);
        }
    }

    /** The approval's target, or the staff member the target handed approval to for today; never the applicant. */
    private boolean mayDecide(JsonObject user, JsonObject approval) {
        JsonObject staff = s.staffOf(StubServer.string(approval, "companyId"), StubServer.string(user, "userId"));
        if (staff == null) {
            return false;
        }
        String me = StubServer.string(staff, "staffId");
        String target = StubServer.string(approval, "target");
        if (me.equals(StubServer.string(approval, "sender"))) {
            return false;
        }
        if (me.equals(target)) {
            return true;
        }
        String today = now().substring(0, 10);
        for (JsonElement e : s.array("agentContracts")) {
            JsonObject agent = e.getAsJsonObject();
            if (target.equals(StubServer.string(agent, "origin")) && me.equals(StubServer.string(agent, "agent"))
                    && "VALID".equals(StubServer.string(agent, "agentContractState"))
                    && today.compareTo(String.valueOf(StubServer.string(agent, "startedAt")).substring(0, 10)) >= 0
                    && today.compareTo(String.valueOf(StubServer.string(agent, "expiredAt")).substring(0, 10)) <= 0) {
                return true;
            }
        }
        return false;
    }

    /** Records a decision; a rejection ends the flow, an agreement passes a LINE flow on or ends it. */
    private String conclude(JsonObject approval, boolean agree, String content, boolean newApprove) {
        JsonObject app = StubServer.find(s.array("applications"), "applyId", StubServer.string(approval, "documentId"));
        if (app == null || app.get("approvalState").getAsInt() != 0) {
            return "申请单不在审批中";
        }
        approval.addProperty("state", agree ? 1 : 2);
        approval.addProperty("content", content);
        approval.addProperty("endTime", now());
        for (JsonElement e : s.array("approvals")) {
            JsonObject other = e.getAsJsonObject();
            if (other != approval && StubServer.string(approval, "documentId").equals(StubServer.string(other, "documentId"))
                    && other.get("state").getAsInt() == 0) {
                other.addProperty("archived", true);
                other.addProperty("state", -2);
            }
        }
        JsonObject flow = StubServer.find(s.array("flows"), "companyId", StubServer.string(app, "companyId"));
        if (agree && flow != null && "LINE".equals(StubServer.string(flow, "flowMode"))) {
            List<String> auditors = strings(flow.getAsJsonArray("applyForAuditor"));
            int next = auditors.indexOf(StubServer.string(approval, "target")) + 1;
            if (next > 0 && next < auditors.size()) {
                s.array("approvals").add(approval(app, auditors.get(next), newApprove));
                app.addProperty("updatedAt", now());
                return null;
            }
        }
        app.addProperty("approvalState", agree ? 1 : 2);
        app.addProperty("approvalDateTime", now());
        app.addProperty("updatedAt", now());
        return null;
    }

    private void withdraw(Req req) throws IOException {
        JsonObject user = s.requireUser(req);
        JsonObject app = user == null ? null : mine(req, user, req.groups[1]);
        if (app != null) {
            String error = rollback(app);
            if (error != null) {
                req.fail(400, 1001, error);
            } else {
                req.ok(null);
            }
        }
    }

    /** Only an application waiting for approval can be withdrawn; its pending approvals go. */
    private String rollback(JsonObject app) {
        if (app.get("approvalState").getAsInt() != 0) {
            return "只有审批中的申请单可以撤回";
        }
        JsonArray approvals = s.array("approvals");
        for (int i = approvals.size() - 1; i >= 0; i--) {
            JsonObject approval = approvals.get(i).getAsJsonObject();
            if (StubServer.string(app, "applyId").equals(StubServer.string(approval, "documentId")) && approval.get("state").getAsInt() == 0) {
                approvals.remove(i);
            }
        }
        app.addProperty("approvalState", -1);
        app.remove("processInstanceId");
        app.addProperty("updatedAt", now());
        return null;
    }

    /** The new approval engine answers HTTP 200 with rc 0, or rc 1 and the reason. */
    private void activiti(Req req) throws IOException {
        JsonObject user = s.requireUser(req);
        if (user == null) {
            return;
        }
        String action = req.groups[1];
        JsonObject app = StubServer.find(s.array("applications"), "applyId", req.groups[2]);
        String error = null;
        if (app == null) {
            error = "申请单不存在";
        } else if (action.equals("approve")) {
            JsonObject body = req.json();
            JsonObject approval = StubServer.find(s.array("approvals"), "taskId", String.valueOf(StubServer.string(body, "taskId")));
            if (approval == null || approval.get("state").getAsInt() != 0) {
                error = "该任务已处理";
            } else if (!mayDecide(user, approval)) {
                error = "无权审批该申请";
            } else {
                error = conclude(approval, "Y".equals(StubServer.string(body, "flag")), StubServer.string(body, "content"), true);
            }
        } else if (!owns(user, app)) {
            error = "只能操作自己的申请单";
        } else if (action.equals("rollback")) {
            error = rollback(app);
        } else {
            int state = app.get("approvalState").getAsInt();
            JsonObject flow = StubServer.find(s.array("flows"), "companyId", StubServer.string(app, "companyId"));
            List<String> auditors = flow == null || !flow.has("applyForAuditor") ? new ArrayList<String>() : strings(flow.getAsJsonArray("applyForAuditor"));
            if (state == 0 || state == 1) {
                error = state == 0 ? "申请单已在审批中" : "申请单已审批通过";
            } else if (auditors.isEmpty()) {
                error = "未配置审批流程";
            } else {
                app.addProperty("processInstanceId", s.newId("proc"));
                s.array("approvals").add(approval(app, auditors.get(0), true));
                app.addProperty("approvalState", 0);
                app.addProperty("updatedAt", now());
            }
        }
        req.send(200, Req.bean(error == null ? 0 : 1, error == null ? "成功" : error, null));
    }

    private void todo(Req req, boolean home) throws IOException {
        JsonObject user = s.requireUser(req);
        if (user == null) {
            return;
        }
        String companyId = req.query("companyId");
        JsonObject me = s.staffOf(companyId, StubServer.string(user, "userId"));
        boolean executable = home || !"false".equals(req.query("executable"));
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : s.array("approvals")) {
            JsonObject approval = e.getAsJsonObject();
            JsonObject app = StubServer.find(s.array("applications"), "applyId", StubServer.string(approval, "documentId"));
            if (me == null || app == null || !String.valueOf(companyId).equals(StubServer.string(approval, "companyId"))) {
                continue;
            }
            int state = approval.get("state").getAsInt();
            boolean mine = executable ? state == 0 && mayDecide(user, approval)
                    : (state == 1 || state == 2) && StubServer.string(me, "staffId").equals(StubServer.string(approval, "target"));
            if (mine) {
                list.add(summary(app, approval, executable));
            }
        }
        if (list.isEmpty()) {
            req.fail(404, 2007, "暂无数据");
            return;
        }
        if (home) {
            JsonObject data = new JsonObject();
            data.add("applyForm", page(list, req).get("content"));
            req.ok(data);
        } else {
            req.ok(page(list, req));
        }
    }

    private JsonObject summary(JsonObject app, JsonObject approval, boolean executable) {
        SimpleDateFormat day = format("yyyy-MM-dd");
        JsonObject sender = staffById(StubServer.string(app, "companyId"), StubServer.string(app, "staffId"));
        JsonObject summary = new JsonObject();
        summary.addProperty("approvalId", StubServer.string(approval, "approvalId"));
        summary.addProperty("documentId", StubServer.string(app, "applyId"));
        summary.addProperty("documentNum", StubServer.string(app, "txm"));
        summary.addProperty("documentType", StubServer.string(app, "documentType"));
        summary.addProperty("actionType", StubServer.string(app, "actionType"));
        summary.addProperty("companyId", StubServer.string(app, "companyId"));
        summary.addProperty("executable", executable);
        summary.addProperty("submitTime", StubServer.string(approval, "startTime"));
        summary.addProperty("amount", app.has("applyMoney") ? app.get("applyMoney").getAsDouble() : 0);
        summary.addProperty("applyStartDate", day.format(new Date(app.get("applyStartDate").getAsLong())));
        summary.addProperty("applyEndDate", day.format(new Date(app.get("applyEndDate").getAsLong())));
        summary.addProperty("senderName", sender == null ? null : StubServer.string(sender, "staffUserName"));
        summary.addProperty("target", StubServer.string(app, "staffId"));
        summary.addProperty("state", approval.get("state").getAsInt());
        summary.addProperty("travellerCount", app.has("travellers") ? app.getAsJsonArray("travellers").size() : 0);
        summary.addProperty("international", app.has("international") && app.get("international").getAsBoolean());
        return summary;
    }

    // ---- agent contracts ----

    private void agentOf(Req req) throws IOException {
        JsonObject user = s.requireUser(req);
        if (user == null) {
            return;
        }
        JsonObject staff = s.staffOf(req.groups[1], StubServer.string(user, "userId"));
        req.ok(staff == null ? null : StubServer.find(s.array("agentContracts"), "origin", StubServer.string(staff, "staffId")));
    }

    private void saveAgent(Req req) throws IOException {
        JsonObject user = s.requireUser(req);
        if (user == null) {
            return;
        }
        JsonObject body = req.json();
        String origin = StubServer.string(body, "origin");
        String agentId = StubServer.string(body, "agent");
        JsonObject originStaff = null;
        for (JsonObject company : s.companiesOf(user)) {
            JsonObject staff = s.staffOf(StubServer.string(company, "companyId"), StubServer.string(user, "userId"));
            if (StubServer.string(staff, "staffId").equals(origin)) {
                originStaff = staff;
            }
        }
        if (originStaff == null) {
            req.fail(403, 1001, "只能授权自己的审批");
            return;
        }
        boolean valid = "VALID".equals(StubServer.string(body, "agentContractState"));
        if (valid && origin.equals(agentId)) {
            req.fail(400, 1000, "不能选择自己");
            return;
        }
        if (valid && staffById(StubServer.string(originStaff, "companyId"), String.valueOf(agentId)) == null) {
            req.fail(400, 1001, "授权人不是本企业员工");
            return;
        }
        JsonObject contract = req.groups.length > 1 ? StubServer.find(s.array("agentContracts"), "agentContractId", req.groups[1]) : null;
        if (req.groups.length > 1 && (contract == null || !origin.equals(StubServer.string(contract, "origin")))) {
            req.fail(404, 2007, "代理关系不存在");
            return;
        }
        if (contract == null) {
            contract = StubServer.find(s.array("agentContracts"), "origin", origin);
        }
        if (contract == null) {
            contract = new JsonObject();
            contract.addProperty("agentContractId", s.newId("ag"));
            s.array("agentContracts").add(contract);
        }
        for (String field : new String[]{"origin", "agent", "agentContractState", "createdAt", "startedAt", "expiredAt"}) {
            if (body.has(field)) {
                contract.add(field, body.get(field));
            }
        }
        contract.addProperty("companyId", StubServer.string(originStaff, "companyId"));
        req.ok(contract);
    }

    // ---- staff and company reads ----

    private void staffPage(Req req, String companyId, String authApproval, String name) throws IOException {
        JsonObject user = s.requireUser(req);
        if (user == null) {
            return;
        }
        JsonObject company = s.company(companyId);
        if (company == null || s.staffOf(companyId, StubServer.string(user, "userId")) == null) {
            req.fail(403, 1001, "您不是该企业的员工");
            return;
        }
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : company.getAsJsonArray("staffList")) {
            JsonObject staff = e.getAsJsonObject();
            String staffName = String.valueOf(StubServer.string(staff, "staffUserName"));
            if (!staff.get("authLocked").getAsBoolean()
                    && (authApproval == null || staff.get("authApproval").getAsBoolean() == Boolean.parseBoolean(authApproval))
                    && (name == null || staffName.contains(name))) {
                list.add(staff);
            }
        }
        req.ok(page(list, req));
    }

    private void staffBatch(Req req) throws IOException {
        JsonObject user = s.requireUser(req);
        if (user == null) {
            return;
        }
        JsonObject body = req.json();
        JsonArray result = new JsonArray();
        if (s.staffOf(req.groups[1], StubServer.string(user, "userId")) == null) {
            req.fail(403, 1001, "您不是该企业的员工");
            return;
        }
        if (body.has("select")) {
            for (String id : strings(body.getAsJsonArray("select"))) {
                JsonObject staff = staffById(req.groups[1], id);
                if (staff != null) {
                    result.add(staff);
                }
            }
        }
        req.ok(result);
    }

    private void companyList(Req req, String name) throws IOException {
        JsonObject user = s.requireUser(req);
        if (user == null) {
            return;
        }
        JsonArray result = new JsonArray();
        for (JsonElement e : s.array(name)) {
            if (req.groups[1].equals(StubServer.string(e.getAsJsonObject(), "companyId"))) {
                result.add(e);
            }
        }
        req.ok(result);
    }

    // ---- helpers ----

    private JsonObject staffById(String companyId, String staffId) {
        JsonObject company = s.company(companyId);
        return company == null ? null : StubServer.find(company.getAsJsonArray("staffList"), "staffId", staffId);
    }

    private static boolean owns(JsonObject user, JsonObject app) {
        return StubServer.string(user, "userId").equals(StubServer.string(app, "userId"));
    }

    /** The application, for its owner or a staff member of its company; else answered 404/403. */
    private JsonObject readable(Req req, String applyId) throws IOException {
        JsonObject user = s.requireUser(req);
        if (user == null) {
            return null;
        }
        JsonObject app = StubServer.find(s.array("applications"), "applyId", applyId);
        if (app == null) {
            req.fail(404, 2007, "申请单不存在");
            return null;
        }
        if (!owns(user, app) && s.staffOf(StubServer.string(app, "companyId"), StubServer.string(user, "userId")) == null) {
            req.fail(403, 1001, "无权查看该申请单");
            return null;
        }
        return app;
    }

    /** The user's own application; else answered 404/403. */
    private JsonObject mine(Req req, JsonObject user, String applyId) throws IOException {
        JsonObject app = StubServer.find(s.array("applications"), "applyId", applyId);
        if (app == null) {
            req.fail(404, 2007, "申请单不存在");
            return null;
        }
        if (!owns(user, app)) {
            req.fail(403, 1001, "只能操作自己的申请单");
            return null;
        }
        return app;
    }

    /** The application as the app reads it: with its approval records and its staff member. */
    private JsonObject view(JsonObject app) {
        JsonObject copy = app.deepCopy();
        JsonArray processes = new JsonArray();
        for (JsonElement e : s.array("approvals")) {
            if (StubServer.string(app, "applyId").equals(StubServer.string(e.getAsJsonObject(), "documentId"))) {
                processes.add(e.deepCopy());
            }
        }
        copy.add("applyProcesses", processes);
        JsonObject staff = staffById(StubServer.string(app, "companyId"), StubServer.string(app, "staffId"));
        if (staff != null) {
            copy.add("staff", staff.deepCopy());
            copy.add("sender", staff.deepCopy());
        }
        return copy;
    }

    private static JsonObject page(List<JsonObject> list, Req req) {
        int page = parse(req.query("page"), 0);
        int size = Math.max(1, parse(req.query("size"), 20));
        JsonArray content = new JsonArray();
        for (int i = page * size; i < Math.min(list.size(), (page + 1) * size); i++) {
            content.add(list.get(i));
        }
        JsonObject result = new JsonObject();
        result.add("content", content);
        result.addProperty("totalElements", list.size());
        result.addProperty("totalPages", (list.size() + size - 1) / size);
        result.addProperty("number", page);
        result.addProperty("size", size);
        result.addProperty("numberOfElements", content.size());
        result.addProperty("first", page == 0);
        result.addProperty("last", (page + 1) * size >= list.size());
        return result;
    }

    private static int parse(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static void sortByUpdate(List<JsonObject> list) {
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return String.valueOf(StubServer.string(b, "updatedAt")).compareTo(String.valueOf(StubServer.string(a, "updatedAt")));
            }
        });
    }

    private static List<String> strings(JsonArray array) {
        List<String> list = new ArrayList<String>();
        for (JsonElement e : array) {
            list.add(e.getAsString());
        }
        return list;
    }

    private static int indexOf(JsonArray array, JsonObject item) {
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i) == item) {
                return i;
            }
        }
        return -1;
    }

    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        return format;
    }

    private static String now() {
        return format("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
