/*
 * Holds one lost-and-found post as read from a server reply, with getters and no logic of its own.
 * Besides the post itself it carries the publisher's profile, flags for how the current user
 * stands toward the post, the receiver's contact details, and three nested lists: pictures, users
 * waiting on the post and comments.
 */
package com.quavanor.com.entity;

import java.util.List;

/**
 * One lost-and-found post. kind is lookForGood or lookForOwner; st and orderLostTime are epoch milliseconds.
 */
public class FindMsg {
    private String orderNo;
    private String kind;
    private String orderTitle;
    private String orderLostPlace;
    private long orderLostTime;
    private long st;
    private String orderDescription;
    /**
     * orderRewardType and staus are int codes that this class does not interpret.
     */
    private int orderRewardType;
    /**
     * orderMoney is a float, so amounts are held in binary floating point rather than as exact
     * decimals.
     */
    private float orderMoney;
    private String publisherID;
    private String publisherNickname;
    private String publisherIcon;
    private int publisherGender;
    private String publisherSchoolName;
    private String schoolId;
    private String orderPhone;
    private int staus;
    private boolean hasLuckyMoney;
    private int luckyMoneyCount;
    /**
     * Three separate flags, each read on its own, for whether the current user published, waits on
     * or took this post.
     */
    private boolean publishedByMe;
    private boolean waitlistedByMe;
    private boolean takenByMe;
    /**
     * Receiver's name, avatar and phone, kept apart from the publisher's fields.
     */
    private String reciverName;
    private String reciverNameImage;
    private String reciverPhone;
    /**
     * The getters return these lists as stored, with no copy and no null check, so callers share
     * the same list objects and must handle a missing one.
     */
    private List<OrderPic> listOfPics;
    private List<Waiter> waitlisters;
    private List<FindComment> listOfComments;

    public String getOrderNo() {
        return orderNo;
    }

    public String getKind() {
        return kind;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public String getOrderLostPlace() {
        return orderLostPlace;
    }

    public long getOrderLostTime() {
        return orderLostTime;
    }

    public long getSt() {
        return st;
    }

    public String getOrderDescription() {
        return orderDescription;
    }

    public int getOrderRewardType() {
        return orderRewardType;
    }

    public float getOrderMoney() {
        return orderMoney;
    }

    public String getPublisherID() {
        return publisherID;
    }

    public String getPublisherNickname() {
        return publisherNickname;
    }

    public String getPublisherIcon() {
        return publisherIcon;
    }

    public int getPublisherGender() {
        return publisherGender;
    }

    public String getPublisherSchoolName() {
        return publisherSchoolName;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getOrderPhone() {
        return orderPhone;
    }

    public int getStaus() {
        return staus;
    }

    public boolean isHasLuckyMoney() {
        return hasLuckyMoney;
    }

    public int getLuckyMoneyCount() {
        return luckyMoneyCount;
    }

    public boolean isPublishedByMe() {
        return publishedByMe;
    }

    public boolean isWaitlistedByMe() {
        return waitlistedByMe;
    }

    public boolean isTakenByMe() {
        return takenByMe;
    }

    public String getReciverName() {
        return reciverName;
    }

    public String getReciverNameImage() {
        return reciverNameImage;
    }

    public String getReciverPhone() {
        return reciverPhone;
    }

    public List<OrderPic> getListOfPics() {
        return listOfPics;
    }

    public List<Waiter> getWaitlisters() {
        return waitlisters;
    }

    public List<FindComment> getListOfComments() {
        return listOfComments;
    }
}
