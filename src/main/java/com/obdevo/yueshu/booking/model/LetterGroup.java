/*
 * Groups a list of CityEntry under one letter string. It has no logic, so the letter and the list
 * are stored as given.
 */
package com.obdevo.yueshu.booking.model;

import java.util.ArrayList;

/**
 * Model
 */
public class LetterGroup {
    private java.lang.String letter;

    private ArrayList<CityEntry> cities;

    public ArrayList<CityEntry> getCities() {
        return cities;
    }

    public java.lang.String getLetter() {
        return letter;
    }

    public void setCities(ArrayList<CityEntry> cities) {
        this.cities = cities;
    }

    public void setLetter(java.lang.String letter) {
        this.letter = letter;
    }
}
