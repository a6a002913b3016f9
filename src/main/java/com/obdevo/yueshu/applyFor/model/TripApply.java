/*
 * Serializable leg of an application, either a hotel stay in a city or a typed trip from depart to
 * arrive, with times, seat and record metadata. Identity uses travelId, or recordTime for legs
 * without a travelId, and hashCode follows the same split. compareTo orders legs by parsed start
 * time and then by type, toChangedString renders a short Chinese summary, and allTheSame checks
 * whether a leg's route and times differ from another's.
 */
package com.obdevo.yueshu.applyFor.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.obdevo.yueshu.utils.CommonUtils;
import com.obdevo.yueshu.utils.DateUtils;

import java.io.Serializable;

public class TripApply implements Serializable, Comparable<TripApply> {

    /**
     * Fixed serial id; changing it breaks deserialization of instances serialized earlier.
     */
    private static final long serialVersionUID = 2578451939350897204L;

    private String applyId;
    private String oid;
    private String travelId;
    private int type;
    private String startTime;
    private String endTime;
    private String city;
    private String depart;
    private String arrive;
    private String seatName;
    private String seatKey;
    private String seatId;
    private String remark;
    private String userId;
    private String recordTime;

    /**
     * Depth paths for the depart and arrive places, stored as plain strings; no method here reads
     * them.
     */
    private String departDepthPath;
    private String arriveDepthPath;

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getTravelId() {
        return travelId;
    }

    public void setTravelId(String travelId) {
        this.travelId = travelId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDepart() {
        return depart;
    }

    public void setDepart(String depart) {
        this.depart = depart;
    }

    public String getArrive() {
        return arrive;
    }

    public void setArrive(String arrive) {
        this.arrive = arrive;
    }

    public String getSeatName() {
        return seatName;
    }

    public void setSeatName(String seatName) {
        this.seatName = seatName;
    }

    public String getSeatKey() {
        return seatKey;
    }

    public void setSeatKey(String seatKey) {
        this.seatKey = seatKey;
    }

    public String getSeatId() {
        return seatId;
    }

    public void setSeatId(String seatId) {
        this.seatId = seatId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public String getDepartDepthPath() {
        return departDepthPath;
    }

    public void setDepartDepthPath(String departDepthPath) {
        this.departDepthPath = departDepthPath;
    }

    public String getArriveDepthPath() {
        return arriveDepthPath;
    }

    public void setArriveDepthPath(String arriveDepthPath) {
        this.arriveDepthPath = arriveDepthPath;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof TripApply){
            // A leg without a travelId equals only another leg without one that has the same
            // recordTime; a leg with a travelId needs the other's to be non-empty and equal. For
            // example, both ids empty and equal recordTimes give true, while only one side having
            // an id gives false.
            if (TextUtils.isEmpty(travelId)){
                return TextUtils.isEmpty(((TripApply) obj).travelId) && recordTime.equals(((TripApply) obj).recordTime);
            }else {
                return !TextUtils.isEmpty(((TripApply) obj).getTravelId()) && travelId.equals(((TripApply) obj).travelId);
            }
        }
        // Non-TripApply arguments fall through to Object identity, which is false here.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Legs without a travelId fall back to the recordTime hash.
        if (!TextUtils.isEmpty(travelId)){
            return travelId.hashCode();
        }
        return recordTime == null ? 0 : recordTime.hashCode();
    }

    /**
     * Only the non-hotel branch uses depart, arrive and the travel type name, and it shows the
     * start date alone, while the hotel branch shows both start and end dates.
     */
    public String toChangedString() {
        // type 16 is a hotel stay: city with check-in and check-out dates
        return (type == 16 ?
                ("酒店(" + city + "，" + DateUtils.getCommonDate(DateUtils.getTravelTime(startTime))
                        + "-" + DateUtils.getCommonDate(DateUtils.getTravelTime(endTime)) + ")")
                : (CommonUtils.INSTANCE.getTravelTypeString(type) + "(" + depart + "-" + arrive + "，"
                        + DateUtils.getCommonDate(DateUtils.getTravelTime(startTime)) + ")"));
    }

    /**
     * Expects this leg to have a non-null travelId; the remaining fields use null-safe
     * TextUtils.equals, and type, seat and remark are not compared, so a seat-only change still
     * returns true.
     */
    public boolean allTheSame(TripApply newApply) {
        return travelId.equals(newApply.travelId)
                && TextUtils.equals(city, newApply.city)
                && TextUtils.equals(depart, newApply.depart)
                && TextUtils.equals(arrive, newApply.arrive)
                && TextUtils.equals(startTime, newApply.startTime)
                && TextUtils.equals(endTime, newApply.endTime);
    }

    @Override
    public int compareTo(@NonNull TripApply o) {
        // Both start times are parsed to longs by DateUtils.getLongTime and compared numerically
        // in ascending order; for example, two legs with the same start time and types 1 and 16
        // return -1, putting type 1 first.
        long startTime = DateUtils.getLongTime(this.startTime);
        long oStartTime = DateUtils.getLongTime(o.startTime);

        if (startTime > oStartTime) {
            return 1;
        } else if (startTime < oStartTime) {
            return -1;
        } else {
            // Ties on start time are ordered by type.
            return type < o.type ? -1 : (type == o.type ? 0 : 1);
        }
    }
}
