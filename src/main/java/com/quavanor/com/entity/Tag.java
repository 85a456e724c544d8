package com.quavanor.com.entity;

import java.io.Serializable;

/**
 * One tag of a user profile.
 */
public class Tag implements Serializable {
    private String tag;

    public String getTag() {
        return tag;
    }
}
