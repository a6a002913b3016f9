// Stand-in for the app's backend: home dashboard, company creation and switching, the "me" tab.
package com.obdevo.yueshu.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

class HomeApi implements StubServer.Api {
    private static final int PAGE_SIZE = 20;
    /** What a staff member may change in their own record (safeMode=true). */
    private static final List<String> SELF_SERVICE = Arrays.asList("staffUserPhone", "staffUserEmail", "bankCardList", "staffImage", "workPlace");
    private static final List<String> IDS = Arrays.asList("staffId", "companyId", "userId");

    private final StubServer server;

    HomeApi(StubServer server) {
        this.server = server;
    }

    @Override
    public void serve(Req req) throws IOException {
        if (req.is("GET", "/rest/app/function/([^/]*)")) {
            companyList(req, "appFunctions");
        } else if (req.is("GET", "/rest/company/([^/]+)/payAccount")) {
            companyList(req, "payAccounts");
        } else if (req.is("POST", "/rest/company/?")) {
            createCompany(req);
        } else if (req.is("PUT", "/rest/staff/([^/]+)")) {
            updateStaff(req);
        } else if (req.is("GET", "/rest/company/([^/]+)/project")) {
            projects(req, null);
        } else if (req.is("GET", "/rest/company/([^/]+)/project/search")) {
            projects(req, req.query("key") == null ? "" : req.query("key").trim().toLowerCase());
        } else if (req.is("GET", "/rest/company/([^/]+)/project/cpId")) {
            projectsById(req);
        } else if (req.is("GET", "/v3/user/([^/]+)/default/project")) {
            departmentProject(req);
        }
    }

    /** The signed-in user's company of the path's first group, or null after answering 401, or 404 rc 2007 for another company. */
    private JsonObject memberCompany(Req req, JsonObject user) throws IOException {
        if (user == null) {
            return null;
        }
        for (JsonObject company : server.companiesOf(user)) {
            if (company.get("companyId").getAsString().equals(req.groups[1])) {
                return company;
            }
        }
        req.fail(404, 2007, "企业不存在");
        return null;
    }

    /** The entries of a state array that belong to the company; 404 rc 2007 when none. */
    private void companyList(Req req, String name) throws IOException {
        JsonObject company = memberCompany(req, server.requireUser(req));
        if (company == null) {
            return;
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : server.array(name)) {
            if (req.groups[1].equals(StubServer.string(element.getAsJsonObject(), "companyId"))) {
                list.add(element);
            }
        }
        if (list.size() == 0) {
            req.fail(404, 2007, "请求的数据不存在");
        } else {
            req.ok(list);
        }
    }

    /** A new company named in the body, with the creator as its first staff (all rights) and a default project. */
    private void createCompany(Req req) throws IOException {
        JsonObject user = server.requireUser(req);
        if (user == null) {
            return;
        }
        String name = StubServer.string(req.json(), "companyName");
        if (name == null || name.trim().isEmpty()) {
            req.fail(400, 1001, "请填写企业名称");
            return;
        }
        for (JsonElement element : server.array("companies")) {
            if (name.trim().equalsIgnoreCase(StubServer.string(element.getAsJsonObject(), "companyName"))) {
                req.fail(400, 2012, "企业名称已存在");
                return;
            }
        }
        String companyId = server.newId("c");
        String userId = StubServer.string(user, "userId");
        JsonObject company = server.state.getAsJsonObject("newCompany").deepCopy();
        company.addProperty("companyId", companyId);
        company.addProperty("companyName", name.trim());
        company.addProperty("companyCreator", userId);
        company.addProperty("companyCreateTime", System.currentTimeMillis());
        JsonObject staff = company.getAsJsonArray("staffList").get(0).getAsJsonObject();
        staff.addProperty("staffId", server.newId("s"));
        staff.addProperty("userId", userId);
        staff.addProperty("staffUserName", StubServer.string(user, "nickname"));
        for (JsonElement account : user.getAsJsonArray("accounts")) {
            staff.addProperty(account.getAsString().contains("@") ? "staffUserEmail" : "staffUserPhone", account.getAsString());
        }
        for (JsonElement element : company.getAsJsonArray("projects")) {
            element.getAsJsonObject().addProperty("projectId", server.newId("p"));
        }
        for (String part : new String[]{"staffList", "projects", "exchangeRates"}) {
            for (JsonElement element : company.getAsJsonArray(part)) {
                element.getAsJsonObject().addProperty("companyId", companyId);
            }
        }
        server.array("companies").add(company);
        req.ok(StubServer.companyDetail(company, staff));
    }

    /**
     * Changes the fields the body names. Staff edit their own record; safeMode=false, which may change
     * anything but the ids, needs the HR or creator right in the staff's company.
     */
    private void updateStaff(Req req) throws IOException {
        JsonObject user = server.requireUser(req);
        if (user == null) {
            return;
        }
        JsonObject staff = null;
        JsonObject caller = null;
        for (JsonElement element : server.array("companies")) {
            JsonArray staffList = element.getAsJsonObject().getAsJsonArray("staffList");
            if (StubServer.find(staffList, "staffId", req.groups[1]) != null) {
                staff = StubServer.find(staffList, "staffId", req.groups[1]);
                caller = StubServer.find(staffList, "userId", StubServer.string(user, "userId"));
            }
        }
        if (staff == null) {
            req.fail(404, 2007, "员工不存在");
            return;
        }
        boolean safeMode = !"false".equals(req.query("safeMode"));
        boolean manager = caller != null && ("true".equals(StubServer.string(caller, "authHr")) || "true".equals(StubServer.string(caller, "authCreator")));
        if (safeMode ? caller != staff && !manager : !manager) {
            req.fail(403, 4006, "没有操作权限");
            return;
        }
        for (Map.Entry<String, JsonElement> entry : req.json().entrySet()) {
            if (safeMode ? SELF_SERVICE.contains(entry.getKey()) : !IDS.contains(entry.getKey())) {
                staff.add(entry.getKey(), entry.getValue());
            }
        }
        req.ok(staff);
    }

    /** A project as the app's ProcessConfig: cpId, name and code are the project's id, name and number. */
    private static JsonObject processConfig(JsonObject project) {
        JsonObject config = project.deepCopy();
        config.add("cpId", project.get("projectId"));
        config.add("name", project.get("projectName"));
        config.add("code", project.get("projectNum"));
        return config;
    }

    /** A page of the company's projects (only enabled ones when asked), those whose name or number hold the key when one is given. */
    private void projects(Req req, String key) throws IOException {
        JsonObject company = memberCompany(req, server.requireUser(req));
        if (company == null) {
            return;
        }
        boolean onlyEnabled = "true".equals(req.query("onlyEnabled"));
        JsonArray matches = new JsonArray();
        for (JsonElement element : company.getAsJsonArray("projects")) {
            JsonObject project = element.getAsJsonObject();
            String text = (StubServer.string(project, "projectName") + " " + StubServer.string(project, "projectNum")).toLowerCase();
            if ((!onlyEnabled || !"false".equals(StubServer.string(project, "enable"))) && (key == null || text.contains(key))) {
                matches.add(processConfig(project));
            }
        }
        int page;
        try {
            page = req.query("page") == null ? 0 : Integer.parseInt(req.query("page"));
        } catch (NumberFormatException e) {
            req.fail(400, 1001, "请求参数错误");
            return;
        }
        JsonArray content = new JsonArray();
        for (int i = page * PAGE_SIZE; i >= 0 && i < matches.size() && i < (page + 1) * PAGE_SIZE; i++) {
            content.add(matches.get(i));
        }
        if (matches.size() == 0 || (key != null && content.size() == 0)) {
            req.fail(404, 2007, "暂无项目");
        } else if (key != null) {
            req.ok(content);
        } else {
            JsonObject data = new JsonObject();
            data.add("content", content);
            data.addProperty("totalElements", matches.size());
            data.addProperty("number", page);
            data.addProperty("size", PAGE_SIZE);
            data.addProperty("last", (page + 1) * PAGE_SIZE >= matches.size());
            req.ok(data);
        }
    }

    /** The projects (or department entries) of the ids "a, b", in that order; 404 rc 2007 when none is found. */
    private void projectsById(Req req) throws IOException {
        JsonObject company = memberCompany(req, server.requireUser(req));
        if (company == null) {
            return;
        }
        JsonArray list = new JsonArray();
        for (String id : (req.query("ids") == null ? "" : req.query("ids")).split(",")) {
            JsonObject project = StubServer.find(company.getAsJsonArray("projects"), "projectId", id.trim());
            JsonObject department = StubServer.find(company.getAsJsonArray("departments"), "departmentId", id.trim());
            if (project != null) {
                list.add(processConfig(project));
            } else if (department != null) {
                list.add(departmentConfig(department));
            }
        }
        if (list.size() == 0) {
            req.fail(404, 2007, "暂无项目");
        } else {
            req.ok(list);
        }
    }

    private static JsonObject departmentConfig(JsonObject department) {
        JsonObject config = new JsonObject();
        config.add("cpId", department.get("departmentId"));
        config.add("name", department.get("departmentName"));
        config.add("companyId", department.get("companyId"));
        config.add("startTime", department.get("startTime"));
        config.add("endTime", department.get("endTime"));
        config.addProperty("enable", true);
        return config;
    }

    /** The user's department in the company, as the entry for trips outside projects; 404 rc 2007 without one. */
    private void departmentProject(Req req) throws IOException {
        JsonObject user = server.requireUser(req);
        JsonObject company = memberCompany(req, user);
        if (company == null) {
            return;
        }
        JsonObject staff = StubServer.find(company.getAsJsonArray("staffList"), "userId", StubServer.string(user, "userId"));
        String name = StubServer.string(staff, "staffUserDepartment");
        JsonObject department = StubServer.find(company.getAsJsonArray("departments"), "departmentName", name);
        if (department == null) {
            department = StubServer.find(company.getAsJsonArray("departments"), "departmentId", name);
        }
        if (department == null) {
            req.fail(404, 2007, "未设置部门");
        } else {
            req.ok(departmentConfig(department));
        }
    }
}
