/*
 * Serializable holder for one attachment URL, exposed only through a getter.
 */
package com.obdevo.yueshu.file.model;

import java.io.Serializable;

/**
 * 申请单附件
 */
public class Attachment implements Serializable {

    private static final long serialVersionUID = 7342058865150286631L;

    private String url;

    public String getUrl() {
        return url;
    }
}
