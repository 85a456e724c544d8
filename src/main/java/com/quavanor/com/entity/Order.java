/*
 * Holds the data for one order as plain fields with getters and setters and no checks between
 * them. The fields cover the order's own details, the publisher and reciver details, the school,
 * and lists of comments, followers and waitlisters. The booleans officialOrder, waitlistedByMe,
 * publishedByMe and takenByMe are stored flags that nothing here computes. The only derived value
 * is getReciverNameImagePath, which joins Constants.PUBLISHERICON with the stored image name. Each
 * field keeps Java's default (null, 0 or false) until its setter is called.
 */
package com.quavanor.com.entity;

import java.util.List;
import com.quavanor.com.Constants.Constants;

public class Order {
	

	private String orderNo;
	private String realOrderID;
	private String orderTitle;
	private String orderDescription;
	/**
	 * A float holds most amounts only approximately; for example 0.1 cannot be stored exactly, so
	 * totals summed from this value can drift by tiny fractions.
	 */
	private float orderMoney;
	private int good;
	private String orderPublishTime;
	private String orderDestination;
	private String reciverName;
	private String orderPhone;
	private int reciverGender;
	private int orderGender;
	/**
	 * Any int is accepted; no set of allowed status values is enforced here.
	 */
	private int staus;
	private String publisherID;
	private String publisherNickname;
	private String publisherIcon;
	private int publisherGender;
	private int publisherPoints;
	private String schoolID;
	private String schoolName;
	private String reciverID;
	private String reciverPhone;
	private int totoalJie;
	/**
	 * The three lists are stored and returned as the same references, so a caller that changes a
	 * returned list changes this order's list too; each is null until set.
	 */
	private List<Comment> listOfComments;
	private List<Follower> followers;
	private List<Waiter> waitlisters;
	private String reciverNameImage;
	/**
	 * These flags start false and change only through their setters, so an order that is never
	 * filled in reads as not official and not linked to the viewer.
	 */
	private boolean officialOrder;
	private boolean waitlistedByMe;
	private boolean publishedByMe;
	private boolean takenByMe;
	

	public boolean isOfficialOrder() {
		return officialOrder;
	}

	public void setOfficialOrder(boolean officialOrder) {
		this.officialOrder = officialOrder;
	}

	public int getGood() {
		return good;
	}

	public void setGood(int good) {
		this.good = good;
	}

	public String getOrderDescription() {
		return orderDescription;
	}

	public void setOrderDescription(String orderDescription) {
		this.orderDescription = orderDescription;
	}

	public String getOrderDestination() {
		return orderDestination;
	}

	public void setOrderDestination(String orderDestination) {
		this.orderDestination = orderDestination;
	}

	public int getOrderGender() {
		return orderGender;
	}

	public void setOrderGender(int orderGender) {
		this.orderGender = orderGender;
	}

	public float getOrderMoney() {
		return orderMoney;
	}

	public void setOrderMoney(float orderMoney) {
		this.orderMoney = orderMoney;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getOrderPhone() {
		return orderPhone;
	}

	public void setOrderPhone(String orderPhone) {
		this.orderPhone = orderPhone;
	}

	public String getOrderPublishTime() {
		return orderPublishTime;
	}

	public void setOrderPublishTime(String orderPublishTime) {
		this.orderPublishTime = orderPublishTime;
	}

	public String getOrderTitle() {
		return orderTitle;
	}

	
	public int getPublisherGender() {
		return publisherGender;
	}

	public void setPublisherGender(int publisherGender) {
		this.publisherGender = publisherGender;
	}

	public void setOrderTitle(String orderTitle) {
		this.orderTitle = orderTitle;
	}

	public String getPublisherID() {
		return publisherID;
	}

	public void setPublisherID(String publisherID) {
		this.publisherID = publisherID;
	}

	public String getPublisherIcon() {
		return publisherIcon;
	}

	public void setPublisherIcon(String publisherIcon) {
		this.publisherIcon = publisherIcon;
	}

	public String getPublisherNickname() {
		return publisherNickname;
	}

	public void setPublisherNickname(String publisherNickname) {
		this.publisherNickname = publisherNickname;
	}

	public int getPublisherPoints() {
		return publisherPoints;
	}

	public void setPublisherPoints(int publisherPoints) {
		this.publisherPoints = publisherPoints;
	}

	public String getRealOrderID() {
		return realOrderID;
	}

	public void setRealOrderID(String realOrderID) {
		this.realOrderID = realOrderID;
	}

	

	public int getReciverGender() {
		return reciverGender;
	}

	public void setReciverGender(int reciverGender) {
		this.reciverGender = reciverGender;
	}

	public String getReciverID() {
		return reciverID;
	}

	public void setReciverID(String reciverID) {
		this.reciverID = reciverID;
	}

	public String getReciverName() {
		return reciverName;
	}

	public void setReciverName(String reciverName) {
		this.reciverName = reciverName;
	}

	public String getReciverNameImage() {
		return reciverNameImage;
	}
	/**
	 * The result is built on every call by appending the stored name straight after
	 * Constants.PUBLISHERICON with no separator added: for the name "a.png" it is that constant
	 * followed directly by a.png. If the name was never set, Java string concatenation appends the
	 * text "null".
	 */
	public String getReciverNameImagePath() {
		return Constants.PUBLISHERICON
				+this.reciverNameImage;
	}
	/**
	 * Stores the bare name only; getReciverNameImage returns it as is, and getReciverNameImagePath
	 * adds the prefix.
	 */
	public void setReciverNameImage(String reciverNameImage) {
		this.reciverNameImage = reciverNameImage;
	}

	public String getReciverPhone() {
		return reciverPhone;
	}

	public void setReciverPhone(String reciverPhone) {
		this.reciverPhone = reciverPhone;
	}

	public String getSchoolID() {
		return schoolID;
	}

	public void setSchoolID(String schoolID) {
		this.schoolID = schoolID;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public int getStaus() {
		return staus;
	}

	public void setStaus(int staus) {
		this.staus = staus;
	}


	/**
	 * Returns whatever count was last set; nothing here increments it.
	 */
	public int getTotoalJie() {
		return totoalJie;
	}

	public void setTotoalJie(int totoalJie) {
		this.totoalJie = totoalJie;
	}

	public List<Comment> getListOfComments() {
		return listOfComments;
	}

	public void setListOfComments(List<Comment> listOfComments) {
		this.listOfComments = listOfComments;
	}

	public List<Follower> getFollowers() {
		return followers;
	}

	public void setFollowers(List<Follower> followers) {
		this.followers = followers;
	}

	public List<Waiter> getWaitlisters() {
		return waitlisters;
	}

	public void setWaitlisters(List<Waiter> waitlisters) {
		this.waitlisters = waitlisters;
	}

	public boolean isWaitlistedByMe() {
		return waitlistedByMe;
	}

	public void setWaitlistedByMe(boolean waitlistedByMe) {
		this.waitlistedByMe = waitlistedByMe;
	}

	public boolean isPublishedByMe() {
		return publishedByMe;
	}

	public void setPublishedByMe(boolean publishedByMe) {
		this.publishedByMe = publishedByMe;
	}

	public boolean isTakenByMe() {
		return takenByMe;
	}

	public void setTakenByMe(boolean takenByMe) {
		this.takenByMe = takenByMe;
	}


}
