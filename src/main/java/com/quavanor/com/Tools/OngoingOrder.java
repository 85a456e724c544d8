/*
 * Plain data holder for one order as Gson builds it in JsonUtil's OngoingOrder list parsers, with
 * a getter and setter per field and no logic. Gson matches JSON keys to these field names by
 * reflection, so renaming a field changes which key it reads. A key absent from the response
 * leaves that field at its default.
 */
package com.quavanor.com.Tools;

import java.util.List;

/**
 * 用来组装数据并解析的List的实体
 * 
 * 
 */
public class OngoingOrder {
	/**
	 * Absent keys leave String, Double and List fields null and int fields 0, so for the int
	 * fields a missing value cannot be told apart from a real zero.
	 */
	private String orderNo;// 订单ID
	private String orderPublishTime;// 订单发布时间
	private String schoolID;
	private String orderDestination;
	/**
	 * As a boxed Double, a missing amount stays null, and unboxing it to a double would throw
	 * NullPointerException.
	 */
	private Double orderMoney;
	private String orderSincePublished;
	private int good;
	private int totoalJie;
	private String orderTitle;
	private String orderPhone;
	private String reciverPhone;
	private String orderDescription;
	private String publisherIcon;
	private int orderTotalDuration;
	private String publisherNickname;
	private String publisherID;
	/**
	 * The raw List has no element type, so Gson fills it with its own generic values, such as maps
	 * for JSON objects and Double for numbers, and callers must cast each element themselves.
	 */
	private List listOfComments;
	/**
	 * The status code is kept as the raw int from the response; this class gives its values no
	 * meaning.
	 */
	private int staus;
	private int publisherGender;

	public String getPublisherID() {
		return publisherID;
	}

	public void setPublisherID(String publisherID) {
		this.publisherID = publisherID;
	}

	public int getPublisherGender() {
		return publisherGender;
	}

	public void setPublisherGender(int publisherGender) {
		this.publisherGender = publisherGender;
	}

	public String getOrderPhone() {
		return orderPhone;
	}

	public void setOrderPhone(String orderPhone) {
		this.orderPhone = orderPhone;
	}

	public int getStaus() {
		return staus;
	}

	public void setStaus(int staus) {
		this.staus = staus;
	}

	public String getOrderDescription() {
		return orderDescription;
	}

	public void setOrderDescription(String orderDescription) {
		this.orderDescription = orderDescription;
	}

	public String getOrderPublishTime() {
		return orderPublishTime;
	}

	public void setOrderPublishTime(String orderPublishTime) {
		this.orderPublishTime = orderPublishTime;
	}

	public String getPublisherIcon() {
		return publisherIcon;
	}

	public void setPublisherIcon(String publisherIcon) {
		this.publisherIcon = publisherIcon;
	}

	public int getGood() {
		return good;
	}

	public void setGood(int good) {
		this.good = good;
	}

	public int getTotoalJie() {
		return totoalJie;
	}

	public void setTotoalJie(int totoalJie) {
		this.totoalJie = totoalJie;
	}

	public String getOrderTitle() {
		return orderTitle;
	}

	public void setOrderTitle(String orderTitle) {
		this.orderTitle = orderTitle;
	}

	public int getOrderTotalDuration() {
		return orderTotalDuration;
	}

	public void setOrderTotalDuration(int orderTotalDuration) {
		this.orderTotalDuration = orderTotalDuration;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getSchoolID() {
		return schoolID;
	}

	public void setSchoolID(String schoolID) {
		this.schoolID = schoolID;
	}

	public String getPublisherNickname() {
		return publisherNickname;
	}

	public void setPublisherNickname(String publisherNickname) {
		this.publisherNickname = publisherNickname;
	}

	/**
	 * May return null when the response had no orderMoney key.
	 */
	public Double getOrderMoney() {
		return orderMoney;
	}

	public void setOrderMoney(Double orderMoney) {
		this.orderMoney = orderMoney;
	}

	public String getOrderDestination() {
		return orderDestination;
	}

	public void setOrderDestination(String orderDestination) {
		this.orderDestination = orderDestination;
	}

	public String getOrderSincePublished() {
		return orderSincePublished;
	}

	public void setOrderSincePublished(String orderSincePublished) {
		this.orderSincePublished = orderSincePublished;
	}

	public List getListOfComments() {
		return listOfComments;
	}

	public void setListOfComments(List listOfComments) {
		this.listOfComments = listOfComments;
	}

	public String getReciverPhone() {
		return reciverPhone;
	}

	public void setReciverPhone(String reciverPhone) {
		this.reciverPhone = reciverPhone;
	}
}
