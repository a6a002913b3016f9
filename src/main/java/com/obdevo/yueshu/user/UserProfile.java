/*
 * Holds a user's account fields in a Serializable bean with plain getters and setters that do no
 * checking. Values are stored and returned exactly as set.
 */
package com.obdevo.yueshu.user;

import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * Entity: user
 */

public class UserProfile implements Serializable {

    private static final String TAG = "User";

    /**
     * A fixed serial version keeps already serialized instances readable as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 3348653374695374072L;

    private String password;
    private String userId;
    private String nickname;
    private String payCode;
    private String createTime;
    /**
     * Kept as a raw Gson JSON tree rather than a typed model, so callers read its keys themselves.
     */
    private JsonObject appConfig;

    public JsonObject getAppConfig() {
        return appConfig;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPassword() {
        return password;
    }

    public String getPayCode() {
        return payCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setAppConfig(JsonObject appConfig) {
        this.appConfig = appConfig;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
