/*
 * Holds one notification as received; the getters return the stored values unchanged, and approved
 * is the only field that can be changed afterwards.
 */
package com.quavanor.com.entity;

/**
 * One notification; category says which kind, and only the keys of that kind are filled.
 */
public class Notice {
    /**
     * category decides which group of the fields below to read; fields of other kinds stay unset.
     */
    private String category;
    private String oldNotification;
    private String approved;
    private String momentId;
    private String orderId;
    private String LAFOrderId;
    private String friendShipID;
    private String friendRequesterNameImg;
    private String friendRequesterNickname;
    private String momentReplierNameImg;
    private String momentRepierNickname;
    private String orderCommenterNameImg;
    private String orderCommentName;
    /**
     * An int, so it reads as 0 when a notification of another kind leaves it unset, while the
     * string fields read as null.
     */
    private int orderWaitlisterCount;
    private String orderPublisher;

    public String getCategory() {
        return category;
    }

    public String getOldNotification() {
        return oldNotification;
    }

    public String getApproved() {
        return approved;
    }

    /**
     * The only setter, so approved can be updated on the client after the notification has been
     * read, for example to mark it answered.
     */
    public void setApproved(String approved) {
        this.approved = approved;
    }

    public String getMomentId() {
        return momentId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getLAFOrderId() {
        return LAFOrderId;
    }

    public String getFriendShipID() {
        return friendShipID;
    }

    public String getFriendRequesterNameImg() {
        return friendRequesterNameImg;
    }

    public String getFriendRequesterNickname() {
        return friendRequesterNickname;
    }

    public String getMomentReplierNameImg() {
        return momentReplierNameImg;
    }

    public String getMomentRepierNickname() {
        return momentRepierNickname;
    }

    public String getOrderCommenterNameImg() {
        return orderCommenterNameImg;
    }

    public String getOrderCommentName() {
        return orderCommentName;
    }

    public int getOrderWaitlisterCount() {
        return orderWaitlisterCount;
    }

    public String getOrderPublisher() {
        return orderPublisher;
    }
}
