/*
 * Holds one airport record as a Serializable bean of fifteen String fields, with a plain getter
 * and setter per field and no other logic. Nothing is checked or converted: each setter stores its
 * argument as given, null included, and each getter hands back exactly what was stored. The dates
 * are kept as Strings too, so this class does no parsing.
 */
package com.obdevo.yueshu.booking.model;

import java.io.Serializable;

public class Airport2 implements Serializable {
    /**
     * A fixed stream version, so serialized instances still deserialize after compatible field
     * changes; changing this number makes old streams fail to deserialize with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = 5238683197663613637L;
    private String airport;
    private String airport_ch;
    private String airport_ename;
    private String airport_name;
    private String city_code;
    private String city_name;
    private String create_by;
    private String create_date;
    private String del_flag;
    private String ename;
    /**
     * The id is only a String field: equals and hashCode are not overridden, so two instances with
     * the same id are still different objects in sets and maps.
     */
    private String id;
    private String province;
    private String remarks;
    private String update_by;
    private String update_date;

    public String getAirport() {
        return this.airport;
    }

    public String getAirport_ch() {
        return this.airport_ch;
    }

    public String getAirport_ename() {
        return this.airport_ename;
    }

    public String getAirport_name() {
        return this.airport_name;
    }

    public String getCity_code() {
        return this.city_code;
    }

    public String getCity_name() {
        return this.city_name;
    }

    public String getCreate_by() {
        return this.create_by;
    }

    public String getCreate_date() {
        return this.create_date;
    }

    public String getDel_flag() {
        return this.del_flag;
    }

    public String getEname() {
        return this.ename;
    }

    public String getId() {
        return this.id;
    }

    public String getProvince() {
        return this.province;
    }

    public String getRemarks() {
        return this.remarks;
    }

    public String getUpdate_by() {
        return this.update_by;
    }

    public String getUpdate_date() {
        return this.update_date;
    }

    /**
     * Like every setter here, this overwrites the field with no trimming, format check or null
     * guard.
     */
    public void setAirport(String airport) {
        this.airport = airport;
    }

    public void setAirport_ch(String airport_ch) {
        this.airport_ch = airport_ch;
    }

    public void setAirport_ename(String airport_ename) {
        this.airport_ename = airport_ename;
    }

    public void setAirport_name(String airport_name) {
        this.airport_name = airport_name;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public void setCreate_by(String create_by) {
        this.create_by = create_by;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public void setDel_flag(String del_flag) {
        this.del_flag = del_flag;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setUpdate_by(String update_by) {
        this.update_by = update_by;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }
}
