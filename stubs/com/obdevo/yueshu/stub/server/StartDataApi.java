// Stand-in for the app's backend: the start-up data (key-values, companies, city package, policies, rates, workdays, dictionaries, airports, stations).
package com.obdevo.yueshu.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

class StartDataApi implements StubServer.Api {
    private static final long MAX_WORKDAY_RANGE_DAYS = 3 * 366;

    private final StubServer s;

    StartDataApi(StubServer server) {
        s = server;
    }

    @Override
    public void serve(Req req) throws IOException {
        if (req.is("GET", "/rest/keyValue/?")) {
            JsonArray enabled = new JsonArray();
            for (JsonElement element : s.array("keyValues")) {
                if (!element.getAsJsonObject().has("enable") || element.getAsJsonObject().get("enable").getAsBoolean()) {
                    enabled.add(element);
                }
            }
            req.ok(enabled);
        } else if (req.is("GET", "/rest/keyValue/([^/]+)")) {
            JsonObject keyValue = StubServer.find(s.array("keyValues"), "keyName", req.groups[1]);
            if (keyValue == null) {
                req.fail(404, 2007, "请求的数据不存在");
            } else {
                req.ok(keyValue);
            }
        } else if (req.is("GET", "/rest/company/?")) {
            companies(req);
        } else if (req.is("GET", "/rest/cityPackage/listed")) {
            JsonObject company = company(req);
            if (company != null) {
                JsonObject data = new JsonObject();
                data.add("cityPackageList", company.get("cityPackages"));
                data.add("cityList", company.get("cities"));
                req.ok(data);
            }
        } else if (req.is("GET", "/rest/reimbursePolicy/listed")) {
            JsonObject company = company(req);
            if (company != null) {
                JsonObject data = new JsonObject();
                data.add("reimbursePolicyList", company.get("reimbursePolicies"));
                data.add("accountPolicyList", company.get("accountPolicies"));
                req.ok(data);
            }
        } else if (req.is("GET", "/rest/exchangeRate")) {
            JsonObject company = company(req);
            if (company != null) {
                req.ok(company.get("exchangeRates"));
            }
        } else if (req.is("GET", "/rest/workDay")) {
            if (s.requireUser(req) != null) {
                workDays(req);
            }
        } else if (req.is("GET", "/rest/dict/([^/]+)")) {
            if (s.requireUser(req) != null) {
                JsonObject dicts = s.state.getAsJsonObject("dicts");
                if (dicts == null || !dicts.has(req.groups[1])) {
                    req.fail(404, 2007, "请求的数据不存在");
                } else {
                    req.ok(dicts.get(req.groups[1]));
                }
            }
        } else if (req.is("POST", "/platform/open/v1/flight/airport/list")) {
            if (s.requireUser(req) != null) {
                JsonObject body = Req.bean(0, "成功", s.array("airports"));
                body.addProperty("rc", "0");
                req.send(200, body);
            }
        } else if (req.is("POST", "/platform/open/v1/train/station/list")) {
            if (s.requireUser(req) != null) {
                req.ok(s.array("trainStations"));
            }
        } else if (req.is("POST", "/hotel/open/hotel/city/list")) {
            if (s.requireUser(req) != null) {
                req.ok(s.array("hotelCities"));
            }
        }
    }

    /** The user's companies as CompanyDetail, each with the user's own staff entry; 404 rc 2007 when none. */
    private void companies(Req req) throws IOException {
        JsonObject user = s.requireUser(req);
        if (user == null) {
            return;
        }
        List<JsonObject> companies = s.companiesOf(user);
        if (companies.isEmpty()) {
            req.fail(404, 2007, "请求的数据不存在");
            return;
        }
        JsonArray details = new JsonArray();
        for (JsonObject company : companies) {
            details.add(StubServer.companyDetail(company,
                    StubServer.find(company.getAsJsonArray("staffList"), "userId", StubServer.string(user, "userId"))));
        }
        req.ok(details);
    }

    /** The signed-in user's current company, or null after answering 401 (no token) or 404 rc 2007 (no company). */
    private JsonObject company(Req req) throws IOException {
        JsonObject user = s.requireUser(req);
        if (user == null) {
            return null;
        }
        JsonObject company = s.currentCompany(user);
        if (company == null) {
            req.fail(404, 2007, "请求的数据不存在");
        }
        return company;
    }

    /** Every day from startDate to endDate: weekdays work, weekends don't, unless the seed's workDays list says otherwise. */
    private void workDays(Req req) throws IOException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setLenient(false);
        format.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        Date start;
        Date end;
        try {
            start = format.parse(req.query("startDate"));
            end = format.parse(req.query("endDate"));
        } catch (ParseException | NullPointerException e) {
            req.fail(400, 1001, "请求参数错误");
            return;
        }
        if (end.before(start) || (end.getTime() - start.getTime()) / 86400000L > MAX_WORKDAY_RANGE_DAYS) {
            req.fail(400, 1001, "请求参数错误");
            return;
        }
        JsonArray overrides = s.array("workDays");
        JsonArray days = new JsonArray();
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08"));
        calendar.setTime(start);
        while (!calendar.getTime().after(end)) {
            String date = format.format(calendar.getTime());
            JsonObject day = StubServer.find(overrides, "localDate", date);
            if (day == null) {
                int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
                day = new JsonObject();
                day.addProperty("localDate", date);
                day.addProperty("workDay", weekDay != Calendar.SATURDAY && weekDay != Calendar.SUNDAY);
            }
            days.add(day);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        req.ok(days);
    }
}
