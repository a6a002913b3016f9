/*
 * Parcelable result of a date selection: start, end and hour values as longs, plus a count and a
 * type. writeToParcel and the Parcel constructor must handle the fields in the same order (count,
 * end, hour, start, type), because a Parcel is read back sequentially. A new field has to be added
 * at the same position in both.
 */
package com.obdevo.yueshu.view.rangedate.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectDateInfo implements Parcelable {

    public static final Creator<SelectDateInfo> CREATOR = new Creator<SelectDateInfo>() {
        @Override
        public SelectDateInfo createFromParcel(Parcel in) {
            return new SelectDateInfo(in);
        }

        @Override
        public SelectDateInfo[] newArray(int size) {
            return new SelectDateInfo[size];
        }
    };

    private int count;
    private long endDate;
    private long hourDate;
    private long startDate;
    /**
     * Set only by the Parcel constructor; with no setter, an instance built with the no-argument
     * constructor reports 0 here.
     */
    private int type;

    public SelectDateInfo() {
    }

    protected SelectDateInfo(Parcel in) {
        count = in.readInt();
        endDate = in.readLong();
        hourDate = in.readLong();
        startDate = in.readLong();
        type = in.readInt();
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    public long getEndDate() {
        return endDate;
    }

    public long getHourDate() {
        return hourDate;
    }

    public long getStartDate() {
        return startDate;
    }

    public int getType() {
        return type;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public void setHourDate(long hourDate) {
        this.hourDate = hourDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
        dest.writeLong(endDate);
        dest.writeLong(hourDate);
        dest.writeLong(startDate);
        dest.writeInt(type);
    }
}
