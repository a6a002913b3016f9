package com.obdevo.yueshu.setting.bean;

/**
 * 开源许可，来自 assets 的 license.json
 */
public class License {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
