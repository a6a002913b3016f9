/*
 * Holds one hotel check-in person's contact and identity details as five string fields. Each field
 * is read and written only through its plain getter and setter, with no validation, so any of them
 * may be null until set.
 */
package com.obdevo.yueshu.booking.model;

import java.io.Serializable;

/**
 * 酒店入住人类
 */

public class CheckinGuest implements Serializable {

    /**
     * The fixed serialVersionUID lets Java serialization accept streams written before fields
     * change; altering the value makes older serialized guests fail to load.
     */
    private static final long serialVersionUID = -4029249958167929502L;

    private String checkinerEmail;
    private String checkinerIdCardNum;
    private String checkinerName;
    private String checkinerNum;
    private String checkinerPhone;

    public String getCheckinerEmail() {
        return checkinerEmail;
    }

    public String getCheckinerIdCardNum() {
        return checkinerIdCardNum;
    }

    public String getCheckinerName() {
        return checkinerName;
    }

    public String getCheckinerNum() {
        return checkinerNum;
    }

    public String getCheckinerPhone() {
        return checkinerPhone;
    }

    public void setCheckinerEmail(String checkinerEmail) {
        this.checkinerEmail = checkinerEmail;
    }

    public void setCheckinerIdCardNum(String checkinerIdCardNum) {
        this.checkinerIdCardNum = checkinerIdCardNum;
    }

    public void setCheckinerName(String checkinerName) {
        this.checkinerName = checkinerName;
    }

    public void setCheckinerNum(String checkinerNum) {
        this.checkinerNum = checkinerNum;
    }

    public void setCheckinerPhone(String checkinerPhone) {
        this.checkinerPhone = checkinerPhone;
    }
}
