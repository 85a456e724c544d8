package com.quavanor.com.entity;

import com.quavanor.com.Constants.Constants;

import java.io.Serializable;

/**
 * One comment on an order or a moment; msg is Base64 text, an empty toId means a top-level comment.
 */
public class Comment implements Serializable {
    private String fromId;
    private String fromNickname;
    private String fromNameImg;
    private String msg;
    private String toId;
    private String toNickname;

    public String getFromId() {
        return fromId;
    }

    public String getFromNickname() {
        return fromNickname;
    }

    /**
     * Full avatar URL of the commenter, built from the stored file name.
     */
    public String getFromImgPath() {
        return Constants.PUBLISHERICON + fromNameImg;
    }

    public String getMsg() {
        return msg;
    }

    public String getToId() {
        return toId;
    }

    public String getToNickname() {
        return toNickname;
    }
}
