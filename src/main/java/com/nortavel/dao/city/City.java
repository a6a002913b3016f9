/*
 * Serializable city record holding identity, naming and two boolean flags, each with getters and
 * setters. Instances order by cityName alone through compareTo, so sorted lists follow raw string
 * order rather than pinyin order. Each flag can be read through both a get and an is accessor that
 * return the same field.
 */
package com.nortavel.dao.city;

import java.io.Serializable;

public class City implements Comparable<City>, Serializable {
    /**
     * A fixed serial version keeps serialized instances readable as long as this constant does not
     * change.
     */
    public static final long serialVersionUID = 21231231232352341L;

    private String id;
    private String cityName;// 城市名称
    private String cityCode;// 城市 code
    private String pinyinName;// 城市名称拼音
    private boolean hot;// 是否是热门城市
    private boolean histroy;

    /**
     * Leaves every string null and both flags false, so compareTo throws until cityName is set.
     */
    public City() {

    }

    public City(String id, String cityName, String cityCode, String pinyinName,
            boolean hot, boolean histroy) {
        this.id = id;
        this.cityName = cityName;
        this.cityCode = cityCode;
        this.pinyinName = pinyinName;
        this.hot = hot;
        this.histroy = histroy;
    }

    @Override
    public int compareTo(City City) {
        // Uses String.compareTo on the UTF-16 code units, so a null cityName on either side throws
        // NullPointerException; e.g. "Beijing" sorts before "beijing" because 'B' is 66 and 'b' is
        // 98.
        return this.cityName.compareTo(City.cityName);
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    /**
     * Returns the same field as isHistroy.
     */
    public boolean getHistroy() {
        return this.histroy;
    }

    public boolean getHot() {
        return this.hot;
    }

    public String getId() {
        return this.id;
    }

    public String getPinyinName() {
        return pinyinName;
    }

    public boolean isHistroy() {
        return histroy;
    }

    public boolean isHot() {
        return hot;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setHistroy(boolean histroy) {
        this.histroy = histroy;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPinyinName(String pinyinName) {
        this.pinyinName = pinyinName;
    }

    @Override
    public String toString() {
        // Values are inserted without escaping, so a null field prints inside the quotes, e.g.
        // id:'null'.
        return "{" +
                "id:'" + id + '\'' +
                ", cityName:'" + cityName + '\'' +
                ", cityCode:'" + cityCode + '\'' +
                ", pinyinName:'" + pinyinName + '\'' +
                ", hot:" + hot +
                ", histroy:" + histroy +
                '}';
    }
}
