/*
 * Serializable holder for a menu section: an int icon, a title and a raw List of data, set
 * together by the constructor or one at a time by the setters.
 */
package com.obdevo.yueshu.booking.model;

import java.io.Serializable;
import java.util.List;

public class MenuSection implements Serializable {
    private static final long serialVersionUID = 1251620756719902470L;

    private int icon;
    private String title;
    /**
     * A raw List, so element types are not checked and callers cast what they read. Serializing a
     * MenuSection also requires its elements to be serializable.
     */
    private List data;

    public MenuSection(int icon, String title, List data) {
        super();
        this.icon = icon;
        this.title = title;
        this.data = data;
    }

    public List getData() {
        return data;
    }


    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public void setData(List data) {
        this.data = data;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
