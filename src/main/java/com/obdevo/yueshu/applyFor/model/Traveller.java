/*
 * Serializable traveller record with personal, contact and identity-document fields, plus int
 * codes for source, document type and gender defined as constants. Equality and hashing go by
 * travellerId when it is non-empty, so two copies of the same server record match in lists, sets
 * and maps even if other fields differ. Records without an id match only themselves.
 */
package com.obdevo.yueshu.applyFor.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class Traveller implements Serializable {
    /**
     * Values for source; the field has no initializer, so a new instance starts at SOURCE_SELF
     * (0).
     */
    public static final int SOURCE_SELF = 0;
    public static final int SOURCE_STAFF = 1;
    public static final int SOURCE_OTHER = 2;

    /**
     * Values for idType; new instances default to ID_TYPE_ID_CARD.
     */
    public static final int ID_TYPE_ID_CARD = 0;
    public static final int ID_TYPE_PASSPORT = 1;
    public static final int ID_TYPE_GANGAO = 2;
    public static final int ID_TYPE_TAIWAN = 3;

    /**
     * Values for gender; new instances default to GENDER_UNKNOWN rather than 0, which would read
     * as GENDER_MAN.
     */
    public static final int GENDER_MAN = 0;
    public static final int GENDER_WOMAN = 1;
    public static final int GENDER_UNKNOWN = 2;

    /**
     * Fixed serial id; changing it makes previously serialized Traveller objects fail to
     * deserialize.
     */
    private static final long serialVersionUID = 7711778038572579820L;

    private String travellerId;
    private String userId;
    private String bindId;
    private int idType = ID_TYPE_ID_CARD;
    private String deptName;
    private int gender = GENDER_UNKNOWN;
    private String name;
    private String zhName;
    private String enLastName;
    private String enFirstName;
    private String email;
    private String phone;
    private int source;
    private String sourceRemarks;
    private String birthDay;
    private String country;
    private String createTime;
    /**
     * A single id number kept alongside the per-document entries in travellerCertificatesList.
     */
    private String idNumber;
    private ArrayList<TravellerCertificate> travellerCertificatesList;
    private ArrayList<String> images;

    public String getTravellerId() {
        return travellerId;
    }

    public void setTravellerId(String travellerId) {
        this.travellerId = travellerId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBindId() {
        return bindId;
    }

    public void setBindId(String bindId) {
        this.bindId = bindId;
    }

    public int getIdType() {
        return idType;
    }

    public void setIdType(int idType) {
        this.idType = idType;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getZhName() {
        return zhName;
    }

    public void setZhName(String zhName) {
        this.zhName = zhName;
    }

    public String getEnLastName() {
        return enLastName;
    }

    public void setEnLastName(String enLastName) {
        this.enLastName = enLastName;
    }

    public String getEnFirstName() {
        return enFirstName;
    }

    public void setEnFirstName(String enFirstName) {
        this.enFirstName = enFirstName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getSourceRemarks() {
        return sourceRemarks;
    }

    public void setSourceRemarks(String sourceRemarks) {
        this.sourceRemarks = sourceRemarks;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    /**
     * Returns the stored list itself, so a caller that modifies it changes this traveller.
     */
    public ArrayList<TravellerCertificate> getTravellerCertificatesList() {
        return travellerCertificatesList;
    }

    public void setTravellerCertificatesList(ArrayList<TravellerCertificate> travellerCertificatesList) {
        this.travellerCertificatesList = travellerCertificatesList;
    }

    /**
     * Also returns the stored list itself rather than a copy.
     */
    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    @Override
    public boolean equals(Object obj) {
        // A Traveller with the same non-empty travellerId is equal even if every other field
        // differs; one whose own id is set never equals one without an id, because
        // String.equals(null) is false.
        if (obj instanceof Traveller) {
            // Without a travellerId only the same instance matches, in line with hashCode.
            if (TextUtils.isEmpty(travellerId)) {
                return this == obj;
            }
            return travellerId.equals(((Traveller) obj).travellerId);
        }
        // Non-Traveller arguments fall through to Object.equals, which compares identity and is
        // therefore false.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Mirrors equals: records with an id hash by it and others by identity, so equal objects
        // always share a hash code.
        if (!TextUtils.isEmpty(travellerId)) {
            return travellerId.hashCode();
        }
        return super.hashCode();
    }
}
