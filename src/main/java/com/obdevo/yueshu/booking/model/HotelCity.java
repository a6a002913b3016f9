/*
 * Serializable city record with id, name, code and pinyin name. It has getters only, so its fields
 * are filled by reflection or deserialization.
 */
package com.obdevo.yueshu.booking.model;

import java.io.Serializable;

/**
 * 酒店平台城市，City、District、Landmark 等按 hotelCityId 引用
 */
public class HotelCity implements Serializable {
    private static final long serialVersionUID = 4472186604870216375L;

    private String id;
    private String cityName;
    private String cityCode;
    private String pinyinName;

    public String getId() {
        return id;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getPinyinName() {
        return pinyinName;
    }
}
