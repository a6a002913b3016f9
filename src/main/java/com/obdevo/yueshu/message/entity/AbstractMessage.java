/*
 * Holds one message as it comes from the server and the local cache, and is passed between screens
 * as a Serializable intent extra. compareTo orders messages by createTime, parsed through
 * DateUtils, with the newest first. equals matches messages by id, and hashCode uses the id when
 * there is one.
 */
package com.obdevo.yueshu.message.entity;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.obdevo.yueshu.utils.DateUtils;

import java.io.Serializable;

public class AbstractMessage implements Serializable, Comparable<AbstractMessage> {

    private String id;
    private String type;
    private String imgUrl;
    private String title;
    private String text;
    private boolean isRead;
    private String markdown;
    private String url;
    private String createTime;
    private static final String TAG = "AbstractMessage";
    private String push;
    private String userId;
    private String parentId;
    /**
     * This value is pinned, so serialized messages stay readable for as long as it does not
     * change.
     */
    private static final long serialVersionUID = -2377899991660247364L;


    @Override
    public int compareTo(@NonNull AbstractMessage o) {
        long time1 = DateUtils.getLongTime(createTime);
        long time2 = DateUtils.getLongTime(o.createTime);
        return time1 < time2 ? 1 : time1 > time2 ? -1 : 0;
    }

    @Override
    public boolean equals(Object o) {
        // Two messages are equal when their ids match. If o is null, is not an AbstractMessage, or
        // has a null id, the cast or call throws, and the result falls back to identity
        // comparison.
        try {
            return ((AbstractMessage) o).id.equals(id);
        } catch (Exception e) {
            return super.equals(o);
        }
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getMarkdown() {
        return markdown;
    }

    public String getParentId() {
        return parentId;
    }

    public String getPush() {
        return push;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public int hashCode() {
        // Uses the id when present, otherwise createTime, otherwise the identity hash.
        String string;
        if (!TextUtils.isEmpty(id)) string = id;
        else if (!TextUtils.isEmpty(createTime)) string = createTime;
        else return super.hashCode();
        return string.hashCode();
    }

    public boolean isRead() {
        return isRead;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setMarkdown(String markdown) {
        this.markdown = markdown;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setPush(String push) {
        this.push = push;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
