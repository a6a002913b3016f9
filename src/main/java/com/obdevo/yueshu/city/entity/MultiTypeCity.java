/*
 * Serializable holder for one block of a city list: the type field holds one of the TYPE_ codes to
 * say which kind of block it is, cities carries the block's entries, and locateCity with
 * localState hold location data. The type stays TYPE_DEFAULT (-1) until setType is called.
 */
package com.obdevo.yueshu.city.entity;

import java.io.Serializable;
import java.util.List;

public class MultiTypeCity implements Serializable {
    //历史记录
    public static final int TYPE_HISTORY = 0;
    //热门城市
    public static final int TYPE_HOT = TYPE_HISTORY + 1;
    //定位城市
    public static final int TYPE_LOCATE = TYPE_HOT + 1;
    //默认城市[即城市分类]
    public static final int TYPE_CITY = TYPE_LOCATE + 1;
    //默认配置
    public static final int TYPE_DEFAULT = -1;
    private static final long serialVersionUID = -6743864383005216491L;

    /**
     * Entries are typed as Serializable so one list can hold different element classes, and
     * readers must cast them.
     */
    private List<Serializable> cities;
    private int localState;
    //定位城市
    private String locateCity;
    //数据源类型
    private int type = TYPE_DEFAULT;

    public List<Serializable> getCities() {
        return cities;
    }

    public int getLocalState() {
        return localState;
    }

    public String getLocateCity() {
        return locateCity;
    }

    public int getType() {
        return type;
    }

    public void setCities(List<Serializable> cities) {
        this.cities = cities;
    }

    public void setLocalState(int localState) {
        this.localState = localState;
    }

    public void setLocateCity(String locateCity) {
        this.locateCity = locateCity;
    }

    public void setType(int type) {
        this.type = type;
    }
}
