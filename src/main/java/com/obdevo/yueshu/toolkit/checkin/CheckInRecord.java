/*
 * Holds one check-in as the server delivers it: identifiers, the sign time as text, a place name,
 * coordinates and a remark. compareTo parses signTime so that records order newest first.
 */
package com.obdevo.yueshu.toolkit.checkin;

import android.support.annotation.NonNull;

import com.obdevo.yueshu.utils.DateUtils;

import java.io.Serializable;

public class CheckInRecord implements Comparable<CheckInRecord>, Serializable {
    /**
     * A fixed UID keeps serialized forms compatible as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 5793931494324393202L;
    private String signId;
    private String companyId;
    private String staffId;
    private String userId;
    /**
     * Kept as text. Both compareTo and CheckInHistoryActivity convert it with
     * DateUtils.getLongTime.
     */
    private String signTime;
    private String locationName;
    /**
     * CheckInHistoryActivity may overwrite lat and lng with converted map coordinates when those
     * fall in the AMap data area.
     */
    private double lat;
    private double lng;
    private String remark;

    @Override
    public int compareTo(@NonNull CheckInRecord checkInRecord) {
        // Descending order: if this record's time is 100 and the other's is 200, the result is 1,
        // so the later record sorts first. Equal times give 0.
        long a = DateUtils.getLongTime(signTime), b = DateUtils.getLongTime(checkInRecord.getSignTime());
        return a < b ? 1 : a == b ? 0 : -1;
    }

    public String getCompanyId() {
        return companyId;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getRemark() {
        return remark;
    }

    public String getSignId() {
        return signId;
    }

    public String getSignTime() {
        return signTime;
    }

    public String getStaffId() {
        return staffId;
    }

    public String getUserId() {
        return userId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSignId(String signId) {
        this.signId = signId;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
