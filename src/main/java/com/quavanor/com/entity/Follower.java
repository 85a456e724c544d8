package com.quavanor.com.entity;

import java.io.Serializable;

/**
 * One user following an order or a moment.
 */
public class Follower implements Serializable {
    private String nameImg;

    public String getNameImg() {
        return nameImg;
    }

    /**
     * Full avatar URL built from the stored file name.
     */
    public String getNameImgPath() {
        return "http://203.0.113.10/images/nameImages/" + nameImg;
    }
}
