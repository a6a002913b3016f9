/*
 * Serializable data holder for a feature-permission record: an access code, the owning company and
 * package ids, a creation date kept as a string, an id, a name, a numeric type and a URL, all
 * exposed through plain getters and setters with no validation.
 */
package com.obdevo.yueshu.booking;

import java.io.Serializable;

/**
 * 功能权限
 */
public class AccessPackage implements Serializable {

    /**
     * The fixed serialVersionUID keeps Java serialization of this class compatible across builds;
     * changing it makes earlier serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -4320705483052737056L;

    private String access;
    private String companyId;
    private String createDate;
    /**
     * id and type are primitives, so an unset record reports 0 for them rather than null, unlike
     * the String fields.
     */
    private int id;
    private String name;
    private String packageId;
    private int type;
    private String url;
    public static final String ACCESS_HOTEL = "HOTEL";
    /**
     * ACCESS_PLANE holds "FLIGHT" while ACCESS_PLANE_LIMIT holds "PLANE", so the two constants are
     * different values despite their similar names.
     */
    public static final String ACCESS_PLANE = "FLIGHT";
    public static final String ACCESS_TRAIN = "TRAIN";
    public static final String ACCESS_TAXI = "TAXI";
    public static final String ACCESS_ALL = "ALL";
    public static final String ACCESS_PLANE_LIMIT = "PLANE";

    public String getAccess() {
        return access;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPackageId() {
        return packageId;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setAccess(String access) {
        this.access = access;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
