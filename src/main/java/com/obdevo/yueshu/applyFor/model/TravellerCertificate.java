/*
 * Serializable record for one identity document of a traveller: holder name, document number,
 * document type as both an int code and a display name, and create, update and expiry dates kept
 * as plain strings.
 */
package com.obdevo.yueshu.applyFor.model;

import java.io.Serializable;

public class TravellerCertificate implements Serializable{

    /**
     * Fixed serial id; changing it breaks deserialization of instances serialized earlier.
     */
    private static final long serialVersionUID = -1031819844208629203L;

    private String name;
    private String idNumber;
    private String createDate;
    private String updateDate;
    private String expireDate;
    /**
     * idType and idTypeName are set independently, and nothing in this class keeps the two in
     * agreement.
     */
    private int idType;
    private String idTypeName;

    public String getIdTypeName() {
        return idTypeName;
    }

    public void setIdTypeName(String idTypeName) {
        this.idTypeName = idTypeName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public int getIdType() {
        return idType;
    }

    public void setIdType(int idType) {
        this.idType = idType;
    }
}
