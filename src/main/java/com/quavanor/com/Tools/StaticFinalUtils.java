/*
 * Holds shared constants: the share links used by ShareUtil, gender codes, and status codes for
 * orders and lost-and-found items.
 */
package com.quavanor.com.Tools;

import com.quavanor.com.Constants.Constants;

/**
 * 总结各个容易使用的变量
 */
public class StaticFinalUtils {


	/****SHARESDK
	 * 分享网站 各自连接
	 */
	public static final String LAF_SHARE_ADDRESS=Constants.HOST_URL + "orderShare.jsp?orderNo=";
	/**
	 * The fixed link used for non-order shares; LAF_SHARE_ADDRESS instead ends with "orderNo=" and
	 * has the order number appended.
	 */
	public static final String NOMAL_SHARE_ADDRESS="http://a.app.qq.com/o/simple.jsp?pkgname=com.quavanor.com.facehelp";
	/**
	 * 获取性别 male , female
	 */
	public static final int MAN=1,WOMAN=2;

	//代表新订单
	public static final int ORDERSTATUS_NEW = 0;
	//代表订单已有候选人 有候选人且未被请求支付
	public static final int ORDERSTATUS_ORDERTAKING = 1;
	//代表失物已经下达
	public static final int ORDERSTATUS_DOWN = 2;
	//代表有候选人且已经被请求支付
	public static final int ORDERSTATUS_NEWHAVECANDIDATE = 3;
	//代表订单已经取消
	public static final int ORDERSTATUS_CANCLE = 4;

	//代表新失物招领
	public static final int LAFSTATUS_NEW = 0;
	//代表失物招领已有候选人
	public static final int LAFSTATUS_NEWHAVECANDIDATE = 1;
	//代表失物已经下达
	public static final int LAFSTATUS_DOWN = 2;

}
