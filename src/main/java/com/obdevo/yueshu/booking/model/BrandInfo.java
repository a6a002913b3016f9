/*
 * Serializable brand record with a name and an id, read only through getters and filled by
 * reflection.
 */
package com.obdevo.yueshu.booking.model;

import java.io.Serializable;

public class BrandInfo implements Serializable {

    private static final long serialVersionUID = 6257575397228234776L;

    private String brandName;
    private String id;

    public String getBrandName() {
        return brandName;
    }

    public String getId() {
        return id;
    }
}
