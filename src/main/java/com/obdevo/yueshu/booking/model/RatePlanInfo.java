/*
 * Serializable pair of a rate plan id and its display name, with plain accessors.
 */
package com.obdevo.yueshu.booking.model;

import java.io.Serializable;

public class RatePlanInfo implements Serializable {
    /**
     * Fixed so serialized copies stay readable across builds while the fields stay compatible.
     */
    private static final long serialVersionUID = 1880518027934320200L;

    private String id;

    private String ratePlanName;

    public String getId() {
        return id;
    }

    public String getRatePlanName() {
        return ratePlanName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRatePlanName(String ratePlanName) {
        this.ratePlanName = ratePlanName;
    }
}
