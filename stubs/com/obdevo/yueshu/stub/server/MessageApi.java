// Stand-in for the app's backend: messages, invitations, check-in, and the invoice third party (token, OCR, verification).
package com.obdevo.yueshu.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.imageio.ImageIO;

class MessageApi implements StubServer.Api {
    static final String APP_KEY = "YOUR_APP_KEY";
    static final String APP_SECRET = "YOUR_APP_SECRET";
    private static final String[] PRE_STAFF_FIELDS = {"staffUserName", "staffUserPhone", "staffUserEmail", "staffUserPost",
            "staffUserDepartment", "customStaffId", "gender", "rank", "reimbursePolicyId", "workPlace"};

    private final StubServer s;
    /** Tokens the invoice party has issued. */
    private final Set<String> invoiceTokens = new HashSet<String>();
    /** Messages handed to their user: each is delivered once. */
    private final Set<String> delivered = new HashSet<String>();

    MessageApi(StubServer server) {
        s = server;
    }

    @Override
    public void serve(Req req) throws IOException {
        if (req.is("GET", "/v3/user/message")) {
            JsonObject user = s.requireUser(req);
            if (user != null) {
                List<JsonObject> messages = ofField(s.array("messages"), "userId", StubServer.string(user, "userId"));
                for (int i = messages.size() - 1; i >= 0; i--) {
                    if (!delivered.add(StubServer.string(messages.get(i), "id"))) {
                        messages.remove(i);
                    }
                }
                sortDown(messages, "createTime");
                okOrEmpty(req, toArray(messages));
            }
        } else if (req.is("GET", "/v3/staff/invitation/([^/]+)")) {
            invitation(req);
        } else if (req.is("POST", "/rest/signHistory/?")) {
            checkIn(req);
        } else if (req.is("GET", "/rest/signHistory/signTimeRange")) {
            JsonObject user = s.requireUser(req);
            if (user != null) {
                history(req, ofField(s.array("signHistories"), "userId", StubServer.string(user, "userId")));
            }
        } else if (req.is("GET", "/rest/signHistory/companyId/([^/]+)")) {
            JsonObject user = s.requireUser(req);
            if (user != null) {
                JsonObject staff = s.staffOf(req.groups[1], StubServer.string(user, "userId"));
                if (staff == null || !(staff.get("authBoss").getAsBoolean() || staff.get("authHr").getAsBoolean())) {
                    req.fail(403, 1001, "无权查看公司签到记录");
                } else {
                    history(req, ofField(s.array("signHistories"), "companyId", req.groups[1]));
                }
            }
        } else if (req.is("GET", "/getToken")) {
            JsonObject answer = new JsonObject();
            if (APP_KEY.equals(req.query("appKey")) && APP_SECRET.equals(req.query("appSecret"))) {
                String token = s.newId("lt");
                invoiceTokens.add(token);
                answer.addProperty("token", token);
            } else {
                answer.addProperty("RtnCode", "01");
                answer.addProperty("resultMsg", "appKey或appSecret错误");
            }
            req.send(200, answer);
        } else if (req.is("POST", "/api/(ocrVatInfoForInvoice|invoiceInfoForCom|invoiceInfoByQRCode)")) {
            invoice(req, req.groups[1]);
        }
    }

    /** Accepting makes the user staff of the inviting company; each invitation is answered once. */
    private void invitation(Req req) throws IOException {
        JsonObject user = s.requireUser(req);
        if (user == null) {
            return;
        }
        JsonObject pre = StubServer.find(s.array("staffPres"), "staffPreId", req.groups[1]);
        if (pre == null || pre.get("state").getAsInt() != 0 || !StubServer.string(user, "userId").equals(StubServer.string(pre, "userId"))) {
            req.fail(404, 2007, "邀请不存在或已失效");
            return;
        }
        JsonObject company = s.company(StubServer.string(pre, "companyId"));
        if (company == null) {
            req.fail(404, 2007, "邀请不存在或已失效");
            return;
        }
        boolean accept = "true".equals(req.query("isAccept"));
        pre.addProperty("state", accept ? 1 : 2);
        if (accept && s.staffOf(StubServer.string(company, "companyId"), StubServer.string(user, "userId")) == null) {
            JsonObject staff = new JsonObject();
            staff.addProperty("staffId", s.newId("s"));
            staff.addProperty("companyId", StubServer.string(company, "companyId"));
            staff.addProperty("userId", StubServer.string(user, "userId"));
            for (String field : PRE_STAFF_FIELDS) {
                staff.add(field, pre.get(field));
            }
            for (String auth : new String[]{"authHr", "authCheck", "authCreator", "authLocked", "authBoss", "authApproval", "applyForDeadlineEnable"}) {
                staff.addProperty(auth, false);
            }
            staff.addProperty("reimburseRuleId", "");
            staff.addProperty("staffImage", "");
            staff.addProperty("staffType", 0);
            staff.add("bankCardList", new JsonArray());
            staff.add("financeFunctions", new JsonArray());
            company.getAsJsonArray("staffList").add(staff);
        }
        req.ok(null);
    }

    /** Stores a check-in of the user's own staff entry, at a named place, stamped with the server's time. */
    private void checkIn(Req req) throws IOException {
        JsonObject user = s.requireUser(req);
        if (user == null) {
            return;
        }
        JsonObject record = req.json();
        JsonObject staff = s.staffOf(StubServer.string(record, "companyId"), StubServer.string(user, "userId"));
        if (staff == null || !StubServer.string(staff, "staffId").equals(StubServer.string(record, "staffId"))) {
            req.fail(403, 1001, "无权为该员工签到");
            return;
        }
        String place = StubServer.string(record, "locationName");
        if (place == null || place.trim().isEmpty() || !record.has("lat") || !record.has("lng")) {
            req.fail(400, 1001, "签到地点不能为空");
            return;
        }
        record.addProperty("signId", s.newId("sh"));
        record.addProperty("userId", StubServer.string(user, "userId"));
        record.addProperty("signTime", format("yyyy-MM-dd HH:mm:ss", new Date()));
        s.array("signHistories").add(record);
        req.ok(record);
    }

    /** The records signed from startSignDate to endSignDate (days, inclusive), newest first; 404 rc 2007 when none. */
    private void history(Req req, List<JsonObject> records) throws IOException {
        String start = req.query("startSignDate");
        String end = req.query("endSignDate");
        if (start == null || end == null || !start.matches("\\d{4}-\\d{2}-\\d{2}") || !end.matches("\\d{4}-\\d{2}-\\d{2}")) {
            req.fail(400, 1001, "请求参数错误");
            return;
        }
        int size = req.query("size") == null ? 20 : Integer.parseInt(req.query("size"));
        List<JsonObject> inRange = new ArrayList<JsonObject>();
        for (JsonObject record : records) {
            String day = StubServer.string(record, "signTime").substring(0, 10);
            if (day.compareTo(start) >= 0 && day.compareTo(end) <= 0) {
                inRange.add(record);
            }
        }
        sortDown(inRange, "signTime");
        JsonObject page = new JsonObject();
        page.add("content", toArray(inRange.subList(0, Math.min(size, inRange.size()))));
        page.addProperty("totalElements", inRange.size());
        page.addProperty("size", size);
        page.addProperty("number", 0);
        okOrEmpty(req, inRange.isEmpty() ? new JsonArray() : page);
    }

    /** The invoice party answers HTTP 200 with RtnCode "00" once the token holds; the result carries the invoice as a JSON string. */
    private void invoice(Req req, String call) throws IOException {
        JsonObject body = req.json();
        JsonObject answer = new JsonObject();
        if (!invoiceTokens.contains(StubServer.string(body, "token"))) {
            answer.addProperty("RtnCode", "01");
            answer.addProperty("resultMsg", "token无效或已过期");
            req.send(200, answer);
            return;
        }
        answer.addProperty("RtnCode", "00");
        JsonObject invoice;
        if (call.equals("ocrVatInfoForInvoice")) {
            invoice = fromQr(decodeQr(StubServer.string(body, "image")));
            if (invoice == null) {
                answer.addProperty("resultCode", "1001");
                answer.addProperty("resultMsg", "未识别到发票信息");
                req.send(200, answer);
                return;
            }
        } else {
            invoice = call.equals("invoiceInfoByQRCode") ? fromQr(StubServer.string(body, "scanStr")) : body;
            String failure = invoice == null ? "二维码不是发票二维码" : verify(invoice);
            if (failure != null) {
                answer.addProperty("resultCode", "1001");
                answer.addProperty("invoicefalseCode", invoice == null ? 3 : failure.startsWith("查无") ? 1 : 2);
                answer.addProperty("resultMsg", failure);
                req.send(200, answer);
                return;
            }
            invoice = StubServer.find(s.array("taxInvoices"), "invoiceNumber", StubServer.string(invoice, "invoiceNumber"));
        }
        answer.addProperty("resultCode", "1000");
        answer.addProperty("resultMsg", "成功");
        answer.addProperty("invoiceResult", invoice.toString());
        req.send(200, answer);
    }

    /** Null when the tax office's register holds the invoice with the given amount, date and check code (those given). */
    private String verify(JsonObject invoice) {
        JsonObject known = StubServer.find(s.array("taxInvoices"), "invoiceNumber", StubServer.string(invoice, "invoiceNumber"));
        if (known == null || !StubServer.string(known, "invoiceDataCode").equals(StubServer.string(invoice, "invoiceDataCode"))) {
            return "查无此票";
        }
        for (String field : new String[]{"totalAmount", "billingTime", "checkCode"}) {
            String given = StubServer.string(invoice, field);
            String kept = StubServer.string(known, field);
            if (given != null && !(field.equals("checkCode") ? kept.endsWith(given) : given.equals(kept))) {
                return "发票信息不一致";
            }
        }
        return null;
    }

    /** An invoice's QR text: 01,type,code,number,amount,yyyyMMdd,check code,…; null when it is none. */
    private static JsonObject fromQr(String text) {
        String[] parts = text == null ? new String[0] : text.split(",");
        if (parts.length < 6 || !parts[0].equals("01")) {
            return null;
        }
        JsonObject invoice = new JsonObject();
        invoice.addProperty("invoiceTypeCode", parts[1]);
        invoice.addProperty("invoiceDataCode", parts[2]);
        invoice.addProperty("invoiceNumber", parts[3]);
        invoice.addProperty("totalAmount", parts[4]);
        invoice.addProperty("billingTime", parts[5]);
        if (parts.length > 6 && !parts[6].isEmpty()) {
            invoice.addProperty("checkCode", parts[6]);
        }
        return invoice;
    }

    /** The text of the QR code in a base64 image, or null. */
    private static String decodeQr(String base64) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(base64)));
            int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
            Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels))), hints).getText();
        } catch (Exception e) {
            return null;
        }
    }

    private static List<JsonObject> ofField(JsonArray array, String field, String value) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement element : array) {
            if (value != null && value.equals(StubServer.string(element.getAsJsonObject(), field))) {
                list.add(element.getAsJsonObject());
            }
        }
        return list;
    }

    private static void sortDown(List<JsonObject> list, final String field) {
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return StubServer.string(b, field).compareTo(StubServer.string(a, field));
            }
        });
    }

    private static JsonArray toArray(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject object : list) {
            array.add(object);
        }
        return array;
    }

    /** An empty list is rc 2007 (no data), which the list screens show as empty. */
    private static void okOrEmpty(Req req, JsonElement data) throws IOException {
        if (data.isJsonArray() && data.getAsJsonArray().size() == 0) {
            req.fail(404, 2007, "请求的数据不存在");
        } else {
            req.ok(data);
        }
    }

    private static String format(String pattern, Date date) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        return format.format(date);
    }
}
