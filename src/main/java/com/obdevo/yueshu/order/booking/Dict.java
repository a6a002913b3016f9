/*
 * Serializable data holder for one dictionary entry: a name and a value under a type id, its own
 * id, a parent id and a parentIds string, plus create and update dates kept as raw strings. It has
 * no logic; each property is a plain getter and setter pair, so whatever fills it (parsing or
 * deserialization) decides the formats.
 */
package com.obdevo.yueshu.order.booking;

import java.io.Serializable;

public class Dict implements Serializable {
    /**
     * Fixed so serialized instances stay readable after the class changes; altering it makes
     * previously serialized entries fail to deserialize.
     */
    private static final long serialVersionUID = 2028020978569100924L;

    private String createDate;
    private String dictName;
    private String dictTypeId;
    private String dictValue;
    private String id;
    private String parentId;
    private String parentIds;
    private String updateDate;

    public String getCreateDate() {
        return createDate;
    }

    public String getDictName() {
        return dictName;
    }

    public String getDictTypeId() {
        return dictTypeId;
    }

    public String getDictValue() {
        return dictValue;
    }

    public String getId() {
        return id;
    }

    public String getParentId() {
        return parentId;
    }

    public String getParentIds() {
        return parentIds;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDictName(String dictName) {
        this.dictName = dictName;
    }

    public void setDictTypeId(String dictTypeId) {
        this.dictTypeId = dictTypeId;
    }

    public void setDictValue(String dictValue) {
        this.dictValue = dictValue;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setParentIds(String parentIds) {
        this.parentIds = parentIds;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }
}
