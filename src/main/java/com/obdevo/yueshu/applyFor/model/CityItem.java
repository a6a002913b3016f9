/*
 * Holds a city's name and path as a Serializable value object.
 */
package com.obdevo.yueshu.applyFor.model;

import java.io.Serializable;

/**
 * 申请单的目的地城市
 */
public class CityItem implements Serializable {

    /**
     * The fixed UID keeps serialized forms readable after this class is recompiled.
     */
    private static final long serialVersionUID = -2158003713470214596L;

    private String name;
    private String path;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
