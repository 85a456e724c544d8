/*
 * Holds one friend-list entry: the friend's user id, nickname, school and avatar file name, each a
 * plain string read through a getter.
 */
package com.quavanor.com.entity;

/**
 * One entry of the user's friend list.
 */
public class Friend {
    private String friendUserId;
    private String userNickname;
    private String userSchool;
    private String friendNameImg;

    public String getFriendUserId() {
        return friendUserId;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public String getUserSchool() {
        return userSchool;
    }

    public String getFriendNameImg() {
        return friendNameImg;
    }
}
