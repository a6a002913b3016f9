/*
 * Holds one function entry as plain data: seven private fields, each read and written only through
 * its own accessor pair, with no validation, defaults or derived values.
 */
package com.obdevo.yueshu.entity;

import java.io.Serializable;

/**
 * Serializable works for the whole object because every field is a String or a boolean, both of
 * which Java serialization handles.
 */
public class FunctionEntry implements Serializable {

    private String id;
    private String name;
    private String functionIcon;
    private String functionLink;
    private String companyId;
    /**
     * Starts as false until setInternal is called, and is read through isInternal rather than a
     * get-prefixed getter.
     */
    private boolean internal;
    private String functionIdentify;

    public String getCompanyId() {
        return companyId;
    }

    public String getFunctionIcon() {
        return functionIcon;
    }

    public String getFunctionIdentify() {
        return functionIdentify;
    }

    public String getFunctionLink() {
        return functionLink;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isInternal() {
        return internal;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setFunctionIcon(String functionIcon) {
        this.functionIcon = functionIcon;
    }

    public void setFunctionIdentify(String functionIdentify) {
        this.functionIdentify = functionIdentify;
    }

    public void setFunctionLink(String functionLink) {
        this.functionLink = functionLink;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInternal(boolean internal) {
        this.internal = internal;
    }

    public void setName(String name) {
        this.name = name;
    }
}
