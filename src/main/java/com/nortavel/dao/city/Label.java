/*
 * Mutable holder for one label string, which stays null when built with the no-arg constructor.
 */
package com.nortavel.dao.city;

public class Label {

    private String label;

    public Label() {

    }

    public Label(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
