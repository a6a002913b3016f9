package com.obdevo.yueshu.setting.model;

public class InfoItem {
    private String title;
    private String content;

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }
}
