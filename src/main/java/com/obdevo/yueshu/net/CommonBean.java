/*
 * Models a server reply as a status code, a message and a raw Gson JSON payload. The error-resume
 * functions build it in two ways: by parsing an error body with Gson, or directly through the
 * rc-only constructor.
 */
package com.obdevo.yueshu.net;

import com.google.gson.JsonElement;

public class CommonBean {
    /**
     * RestErrorResume puts this value in the rc of the bean it substitutes for a 404 reply whose
     * rc is 2007.
     */
    public static final int LUO_BLUE = 0x66ccff;
    private int rc;     //返回状态码
    private String msg; //消息
    /**
     * Kept as an unparsed JsonElement, so the bean is not tied to any one payload shape.
     */
    private JsonElement data; //数据来源

    public CommonBean(){

    }
    public CommonBean(int rc){
        this.rc = rc;
    }
    public JsonElement getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public int getRc() {
        return rc;
    }

    public void setData(JsonElement data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    @Override
    public String toString() {
        return "CommonBean{" +
                "rc=" + rc +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
