/*
 * Plain serializable record of one setting: its key name, a string value, an enabled flag, and its
 * creation and update dates. The dates are kept as strings. Each field is read and written only
 * through its matching getter and setter.
 */
package com.obdevo.yueshu.keyValue;

import java.io.Serializable;

public class KeyValue implements Serializable {

    /**
     * A fixed serial version keeps objects serialized earlier readable, as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -1184552771041375264L;

    private String keyName;

    private String value;

    private boolean enable;

    private String createDate;

    private String updateDate;

    public String getCreateDate() {
        return createDate;
    }

    public String getKeyName() {
        return keyName;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public String getValue() {
        return value;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public void setValue(String value) {
        this.value = value;
    }


    /**
     * Builds a one-line text of all five fields. Null fields appear as the text null.
     */
    @Override
    public String toString() {
        return "KeyValue{" +
                "keyName='" + keyName + '\'' +
                ", value='" + value + '\'' +
                ", enable=" + enable +
                ", createDate=" + createDate +
                ", updateDate=" + updateDate +
                '}';
    }

}
