/*
 * Holds one passenger's identity data as seven independent strings, each null until its setter
 * runs; nothing here validates a card number against its card type, parses the birth date or
 * derives gender from anything else.
 */
package com.obdevo.yueshu.booking.model;

import java.io.Serializable;

public class PassengerInfo implements Serializable {

    private static final long serialVersionUID = -4633116738783527933L;
    private String birthDate;               // 出生日期
    private String cardNum;                 // 证件号码
    private String cardType;                // 证件类型
    /**
     * Stored separately from cardType, so a caller that changes one must update the other to keep
     * them matching.
     */
    private String cardTypeName;            // 证件名称
    private String gender;                  // 性别
    private String passengerName;

    /**
     * Set independently of the other fields; nothing here generates it or ties it to cardNum.
     */
    private String supplierPassengerId;

    public String getBirthDate() {
        return birthDate;
    }

    public String getCardNum() {
        return cardNum;
    }

    public String getCardType() {
        return cardType;
    }

    public String getCardTypeName() {
        return cardTypeName;
    }

    public String getGender() {
        return gender;
    }

    public String getPassengerName() {
        return passengerName;
    }

    public String getSupplierPassengerId() {
        return supplierPassengerId;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setCardTypeName(String cardTypeName) {
        this.cardTypeName = cardTypeName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setPassengerName(String passengerName) {
        this.passengerName = passengerName;
    }

    public void setSupplierPassengerId(String supplierPassengerId) {
        this.supplierPassengerId = supplierPassengerId;
    }

}
