/*
 * Holds one supplier record as a Serializable bean: identity, contact fields, two access fields, a
 * start date and an end date kept as Strings, and an int weight. Each setter stores its argument
 * unchanged and each getter returns it, with no validation or derived values. A Flight refers to a
 * Supplier, so this data is written whenever a Flight is serialized.
 */
package com.obdevo.yueshu.booking.model;

import java.io.Serializable;

public class Supplier implements Serializable {
    private static final long serialVersionUID = -6877384696960838667L;
    /**
     * accessSecurit and accessToken are plain String fields with public getters. With no toString
     * override, printing a Supplier, as Flight.toString does, shows Object's default form rather
     * than these values.
     */
    private String accessSecurit;
    private String accessToken;
    private String id;
    private String name;
    /**
     * Both dates are Strings, so no ordering between start and invalid date is checked here.
     */
    private String rentInvalidDate;
    private String rentStartDate;
    private String supplierEmail;
    private String supplierIdentify;
    private String supplierMobile;
    private String supplierTelphone;
    /**
     * A primitive int, so an unset weight reads as 0, never null.
     */
    private int weight;

    public String getAccessSecurit() {
        return this.accessSecurit;
    }

    public String getAccessToken() {
        return this.accessToken;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getRentInvalidDate() {
        return this.rentInvalidDate;
    }

    public String getRentStartDate() {
        return this.rentStartDate;
    }

    public String getSupplierEmail() {
        return this.supplierEmail;
    }

    public String getSupplierIdentify() {
        return this.supplierIdentify;
    }

    public String getSupplierMobile() {
        return this.supplierMobile;
    }

    public String getSupplierTelphone() {
        return this.supplierTelphone;
    }

    public int getWeight() {
        return this.weight;
    }

    public void setAccessSecurit(String accessSecurit) {
        this.accessSecurit = accessSecurit;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRentInvalidDate(String rentInvalidDate) {
        this.rentInvalidDate = rentInvalidDate;
    }

    public void setRentStartDate(String rentStartDate) {
        this.rentStartDate = rentStartDate;
    }

    public void setSupplierEmail(String supplierEmail) {
        this.supplierEmail = supplierEmail;
    }

    public void setSupplierIdentify(String supplierIdentify) {
        this.supplierIdentify = supplierIdentify;
    }

    public void setSupplierMobile(String supplierMobile) {
        this.supplierMobile = supplierMobile;
    }

    public void setSupplierTelphone(String supplierTelphone) {
        this.supplierTelphone = supplierTelphone;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
