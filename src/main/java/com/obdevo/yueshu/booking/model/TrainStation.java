/*
 * Serializable station record made up of names, trainThreeCode, city naming, coordinates and the
 * hot and histroy flags. Each field sits behind a plain getter and setter, with no checks or
 * conversion.
 */
package com.obdevo.yueshu.booking.model;

import java.io.Serializable;

/**
 * 火车站
 */
public class TrainStation implements Serializable {
    /**
     * A fixed serialVersionUID keeps older serialized instances readable after compatible field
     * changes.
     */
    private static final long serialVersionUID = -5207355306046184187L;

    private String id;
    private String trainName;
    /**
     * English forms are independent strings; setting a name does not update its English form.
     */
    private String trainNameEn;
    private String trainThreeCode;
    private String cityName;
    private String cityNameEn;
    /**
     * Stored as given; nothing checks that it is one character.
     */
    private String cityFirstChar;
    /**
     * Coordinates default to 0.0 when unset, which looks the same as a point at zero latitude and
     * longitude.
     */
    private double latitude;
    private double longitude;
    /**
     * Both flags default to false and change only through their setters or through
     * deserialization.
     */
    private boolean hot;
    private boolean histroy;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTrainName() {
        return trainName;
    }

    public void setTrainName(String trainName) {
        this.trainName = trainName;
    }

    public String getTrainNameEn() {
        return trainNameEn;
    }

    public void setTrainNameEn(String trainNameEn) {
        this.trainNameEn = trainNameEn;
    }

    public String getTrainThreeCode() {
        return trainThreeCode;
    }

    public void setTrainThreeCode(String trainThreeCode) {
        this.trainThreeCode = trainThreeCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityNameEn() {
        return cityNameEn;
    }

    public void setCityNameEn(String cityNameEn) {
        this.cityNameEn = cityNameEn;
    }

    public String getCityFirstChar() {
        return cityFirstChar;
    }

    public void setCityFirstChar(String cityFirstChar) {
        this.cityFirstChar = cityFirstChar;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public boolean isHistroy() {
        return histroy;
    }

    public void setHistroy(boolean histroy) {
        this.histroy = histroy;
    }
}
