package com.quavanor.com.entity;

/**
 * One comment on a lost-and-found post; msg is Base64 text, an empty or null toNickname means a top-level comment.
 */
public class FindComment {
    private String fromId;
    private String fromNickname;
    private String fromNameImg;
    private String msg;
    private String toNickname;

    public String getFromId() {
        return fromId;
    }

    public String getFromNickname() {
        return fromNickname;
    }

    public String getFromNameImg() {
        return fromNameImg;
    }

    public String getMsg() {
        return msg;
    }

    public String getToNickname() {
        return toNickname;
    }
}
