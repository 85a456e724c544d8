/*
 * A Serializable holder that pairs an orderId with one orderPics string; both fields start null
 * and have plain accessors.
 */
package com.quavanor.com.entity;

import java.io.Serializable;

public class OrderPic implements Serializable{
	private String orderPics;
	private String orderId;
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getOrderPics() {
		return orderPics;
	}
	public void setOrderPics(String orderPics) {
		this.orderPics = orderPics;
	}

}
