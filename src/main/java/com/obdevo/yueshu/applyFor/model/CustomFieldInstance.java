/*
 * Serializable custom field value as attached to a document: id, name, display order and a list of
 * string values. ApplyFor keeps a list of these, and CustomFieldDefinition extends it with type
 * and ownership data.
 */
package com.obdevo.yueshu.applyFor.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CustomFieldInstance implements Serializable {
    private String fieldId;
    private String fieldName;
    private int orderNum;
    private ArrayList<String> fieldValues;

    /**
     * The only constructor takes all four values, so code that creates an instance directly must
     * supply each one.
     */
    public CustomFieldInstance(String fieldId, String fieldName, int orderNum, ArrayList<String> fieldValues) {
        this.fieldId = fieldId;
        this.fieldName = fieldName;
        this.orderNum = orderNum;
        this.fieldValues = fieldValues;
    }

    public final String getFieldId() {
        return this.fieldId;
    }

    public final String getFieldName() {
        return this.fieldName;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this object.
     */
    public final ArrayList<String> getFieldValues() {
        return this.fieldValues;
    }

    public final int getOrderNum() {
        return this.orderNum;
    }

    /**
     * Setters are final, so a subclass such as CustomFieldDefinition cannot override how id, name,
     * values or order are stored.
     */
    public final void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public final void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public final void setFieldValues(ArrayList<String> fieldValues) {
        this.fieldValues = fieldValues;
    }

    public final void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }
}
