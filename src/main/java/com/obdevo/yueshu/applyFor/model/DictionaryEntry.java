/*
 * Serializable entry of a dictionary, holding a name, a type id, a value, its own id, a parent id
 * and a string of parent ids, a sort key and a status. Entries are linked to each other through
 * these ids only; this class has no list of children.
 */
package com.obdevo.yueshu.applyFor.model;

import java.io.Serializable;

public class DictionaryEntry implements Serializable {
    private static final long serialVersionUID = -4747706633297687511L;
    private String dictName;
    private String dictTypeId;
    private String dictValue;
    private String id;
    private String parentId;
    /**
     * Stored as one string beside parentId; nothing here splits or checks it against parentId.
     */
    private String parentIds;
    /**
     * Boxed Integer, so a missing sort key stays null instead of defaulting to 0; unboxing it
     * without a check would throw.
     */
    private Integer sort;
    private String status;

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

    public Integer getSort() {
        return sort;
    }

    public String getStatus() {
        return status;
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

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
