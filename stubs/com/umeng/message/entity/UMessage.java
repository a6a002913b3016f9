// Stand-in for Umeng push's UMessage (served push 6.0.1 does not fit this app): only the members this app calls.
package com.umeng.message.entity;

import org.json.JSONObject;

/** A push message: {"msg_id": …, "body": {"title", "text", "ticker", "custom", "activity"}}. */
public class UMessage {
    public String msg_id;
    public String title;
    public String text;
    public String ticker;
    public String custom;
    public String activity;
    private final JSONObject raw;

    public UMessage(JSONObject raw) {
        this.raw = raw;
        msg_id = raw.optString("msg_id", null);
        JSONObject body = raw.optJSONObject("body");
        if (body != null) {
            title = body.optString("title", null);
            text = body.optString("text", null);
            ticker = body.optString("ticker", null);
            custom = body.optString("custom", null);
            activity = body.optString("activity", null);
        }
    }

    public JSONObject getRaw() {
        return raw;
    }
}
