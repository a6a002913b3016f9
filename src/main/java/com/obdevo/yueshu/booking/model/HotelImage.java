/*
 * Pairs the large and small picture URLs for one hotel image, with a toString for logging.
 */
package com.obdevo.yueshu.booking.model;

import java.io.Serializable;

public class HotelImage implements Serializable {
    private static final long serialVersionUID = -580403365724566176L;
    private String bigPicUrl;
    private String smallPicUrl;

    public String getBigPicUrl() {
        return bigPicUrl;
    }

    public void setBigPicUrl(String bigPicUrl) {
        this.bigPicUrl = bigPicUrl;
    }

    public String getSmallPicUrl() {
        return smallPicUrl;
    }

    public void setSmallPicUrl(String smallPicUrl) {
        this.smallPicUrl = smallPicUrl;
    }

    /**
     * The label reads DetailImagesBean and lists smallPicUrl before bigPicUrl, e.g.
     * DetailImagesBean{smallPicUrl='s', bigPicUrl='b'}; RoomDetail.toString embeds this text.
     */
    @Override
    public String toString() {
        return "DetailImagesBean{" +
                "smallPicUrl='" + smallPicUrl + '\'' +
                ", bigPicUrl='" + bigPicUrl + '\'' +
                '}';
    }
}
