/*
 * Mutable bean for a banner entry: type, link url, image and content strings.
 */
package com.obdevo.yueshu.entity;

public class Banner {

    private String type;
    private String url;
    private String image;
    private String content;

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
