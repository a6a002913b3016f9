/*
 * Adds a nullable Long rowId key to City. The full constructor passes the six shared fields to
 * City and keeps the key here.
 */
package com.nortavel.dao.entity;

import com.nortavel.dao.city.City;

/**
 * 酒店城市表的一行；读出的行仍是 City，按 City 使用。
 */
public class HotelCity extends City {
    private static final long serialVersionUID = -2390824611722347155L;

    private Long rowId;

    public HotelCity() {
    }

    public HotelCity(Long rowId, String id, String cityName, String cityCode, String pinyinName,
            boolean hot, boolean histroy) {
        super(id, cityName, cityCode, pinyinName, hot, histroy);
        this.rowId = rowId;
    }

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }
}
