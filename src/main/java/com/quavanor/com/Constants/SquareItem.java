/*
 * Holds one post in a shared feed together with its publisher details, pictures, likers, comments,
 * followers and the two ByMe flags. Most values pass straight through setters and getters, and
 * lists are kept as the same objects that were handed in. The post time is the exception: it is
 * stored as a long and handed back as text from HttpTool.timeToString. The avatar name also has a
 * second getter that adds Constants.PUBLISHERICON in front of it.
 */
package com.quavanor.com.Constants;

import com.quavanor.com.Tools.HttpTool;
import com.quavanor.com.entity.Comment;
import com.quavanor.com.entity.Follower;
import com.quavanor.com.entity.SquareItemLiker;
import com.quavanor.com.entity.SquareItemPic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SquareItem implements Serializable{
    private List<Follower> followers;
    private boolean publishedByMe;
    private List<Comment> listOfComments;
    private List<SquareItemLiker> listOfLikers;
    /**
     * Typed as ArrayList rather than List, unlike the other lists, so its setter only accepts an
     * ArrayList or a subclass.
     */
    private ArrayList<SquareItemPic> listOfPics;
    private String momentId;
    /**
     * Raw number as set; only the setter sees it in this form, since the getter returns formatted
     * text.
     */
    private long momentPostTime;
    private String momentPublisherGender;
    private String momentPublisherId;
    private String momentTxt;
    private String userNameImg;
    private String userNickname;
    private String userSchool;
    private boolean likedByMe;

    public List<Follower> getFollowers() {
        return followers;
    }

    public void setFollowers(List<Follower> followers) {
        this.followers = followers;
    }

    public boolean isPublishedByMe() {
        return publishedByMe;
    }

    public void setPublishedByMe(boolean publishedByMe) {
        this.publishedByMe = publishedByMe;
    }

    public List<Comment> getListOfComments() {
        return listOfComments;
    }

    public void setListOfComments(List<Comment> listOfComments) {
        this.listOfComments = listOfComments;
    }

    public List<SquareItemLiker> getListOfLikers() {
        return listOfLikers;
    }

    public void setListOfLikers(List<SquareItemLiker> listOfLikers) {
        this.listOfLikers = listOfLikers;
    }

    public ArrayList<SquareItemPic> getListOfPics() {
        return listOfPics;
    }

    public void setListOfPics(ArrayList<SquareItemPic> listOfPics) {
        this.listOfPics = listOfPics;
    }

    public String getMomentId() {
        return momentId;
    }

    public void setMomentId(String momentId) {
        this.momentId = momentId;
    }

    /**
     * Reading gives a String while writing takes a long, so the value cannot be copied back
     * through its own setter; the text is rebuilt from the stored long on every read.
     */
    public String getMomentPostTime() {
        return HttpTool.timeToString(momentPostTime);
    }

    public void setMomentPostTime(long momentPostTime) {
        this.momentPostTime = momentPostTime;
    }

    public String getMomentPublisherGender() {
        return momentPublisherGender;
    }

    public void setMomentPublisherGender(String momentPublisherGender) {
        this.momentPublisherGender = momentPublisherGender;
    }

    public String getMomentPublisherId() {
        return momentPublisherId;
    }

    public void setMomentPublisherId(String momentPublisherId) {
        this.momentPublisherId = momentPublisherId;
    }

    public String getMomentTxt() {
        return momentTxt;
    }

    public void setMomentTxt(String momentTxt) {
        this.momentTxt = momentTxt;
    }

    public String getUserNameImg() {
        return userNameImg;
    }

    /**
     * Builds a full icon path by joining Constants.PUBLISHERICON and the stored name; if
     * userNameImg is null, Java string joining appends the text null rather than throwing.
     */
    public String getNameImg() {
        return Constants.PUBLISHERICON+ userNameImg;
    }

    public void setUserNameImg(String userNameImg) {
        this.userNameImg = userNameImg;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public String getUserSchool() {
        return userSchool;
    }

    public void setUserSchool(String userSchool) {
        this.userSchool = userSchool;
    }

    public boolean isLikedByMe() {
        return likedByMe;
    }

    public void setLikedByMe(boolean likedByMe) {
        this.likedByMe = likedByMe;
    }
}
