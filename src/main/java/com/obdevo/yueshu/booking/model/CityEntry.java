/*
 * Plain holder for a city entry: id, pinyin, spell, code and name strings plus a list of
 * SubwayStation places. Unlike City, it is not Serializable.
 */
package com.obdevo.yueshu.booking.model;

import java.util.List;

/**
 * model
 */
public class CityEntry {
    private String id;

    private String pinyin;

    private String spell;

    private String code;

    private String name;

    /**
     * Held by reference as set. A null list means none was set.
     */
    private List<SubwayStation> places;

    public String getId() {
        return id;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getSpell() {
        return spell;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public List<SubwayStation> getPlaces() {
        return places;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setSpell(String spell) {
        this.spell = spell;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlaces(List<SubwayStation> places) {
        this.places = places;
    }
}
