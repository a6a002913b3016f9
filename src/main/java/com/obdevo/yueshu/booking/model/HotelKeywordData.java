/*
 * Serializable search-keyword entry; every field except type has a setter, while type can only be
 * read.
 */
package com.obdevo.yueshu.booking.model;

import java.io.Serializable;

public class HotelKeywordData implements Serializable {

    private static final long serialVersionUID = -8864900459756033044L;

    private String id;
    private String idType;
    /**
     * Coordinates are strings here, unlike the double fields of LocationInfo, so any arithmetic on
     * them needs parsing first.
     */
    private String lat;
    private String lon;
    private String name;
    /**
     * Stays null unless filled by reflection or deserialization, since no setter exists.
     */
    private String type;

    public String getId() {
        return id;
    }

    public String getIdType() {
        return idType;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setName(String name) {
        this.name = name;
    }
}
