package com.quavanor.com.entity;

import com.quavanor.com.Constants.Constants;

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
        return Constants.PUBLISHERICON + nameImg;
    }
}
