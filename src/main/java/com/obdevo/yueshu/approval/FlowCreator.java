/*
 * Rebuilds Flow objects from a Parcel and allocates Flow arrays for Android's Parcelable
 * unmarshalling.
 */
package com.obdevo.yueshu.approval;

import android.os.Parcel;
import android.os.Parcelable;

public final class FlowCreator implements Parcelable.Creator<Flow> {

    /**
     * Package-private, so only code in this package can create an instance.
     */
    FlowCreator() {}
    
    @Override
    public final Flow createFromParcel(Parcel source) {
        return new Flow(source);
    }
    
    @Override
    public final Flow[] newArray(int size) {
        return new Flow[size];
    }
}
