/*
 * Holds the parsed reply for a list of ongoing orders: a result code, a message, a success flag
 * and a Contenet whose list carries one OrderItem per order. Every field is public and also has a
 * plain get/set pair, so values can be filled and read either way, and nothing is checked or
 * converted on the way in. All three classes implement Serializable, so a whole reply, including
 * each order in its list, can be passed on as one serialized object.
 */
package com.quavanor.com.Constants;

import java.io.Serializable;
import java.util.List;

public class GetAllOngoingOrdersWithoutLogin implements Serializable
{
	/**
	 * Kept as text rather than a number, so a code with leading zeros keeps them and must be
	 * compared as a String.
	 */
	public String code;
	public Contenet contenet;
	public String msg;
	public boolean success;

	public void setContenet(Contenet contenet)
	{
		this.contenet = contenet;
	}
	public Contenet getContenet()
	{
		return contenet;
	}

	public void setCode(String code)
	{
		this.code = code;
	}
	public String getCode()
	{
		return code;
	}

	public void setMsg(String msg)
	{
		this.msg = msg;
	}
	public String getMsg()
	{
		return msg;
	}

	public void setSuccess(boolean success)
	{
		this.success = success;
	}
	/**
	 * Named getSuccess rather than isSuccess; it and the public field always give the same value,
	 * since neither is ever derived.
	 */
	public boolean getSuccess()
	{
		return success;
	}

	/**
	 * Wraps only the order list and has no accessors, so callers read and write list directly; it
	 * stays null until something sets it.
	 */
	public static class Contenet implements Serializable
	{
		public List<OrderItem> list;

		/**
		 * Flat record of one order: order, publisher, school and reciver fields sit side by side
		 * with no nesting, apart from listOfComments.
		 */
		public static class OrderItem implements Serializable
		{
			public String publisherID;
			public int orderGender;
			public int publisherGender;
			public String schoolName;
			public String orderPhone;
			public int staus;
			public String orderDescription;
			public int publisherPoints;
			/**
			 * The publish time is held as text, not as a count of milliseconds, so it is passed on
			 * exactly as received and never formatted here.
			 */
			public String orderPublishTime;
			public String publisherIcon;
			public String realOrderID;
			public int good;
			public int totoalJie;
			public String orderTitle;
			public int orderTotalDuration;
			public String orderNo;
			public String reciverID;
			public String schoolID;
			/**
			 * A float holds the amount, so a value such as 0.1 is stored only approximately and
			 * sums of several amounts can drift by small fractions.
			 */
			public float orderMoney;
			public String publisherNickname;
			public String reciverPhone;
			public String orderDestination;
			/**
			 * Unlike every other field here it has no getter or setter, so it can only be reached
			 * through the public field.
			 */
			public List<ListOfComments> listOfComments;

			public void setPublisherID(String publisherID)
			{
				this.publisherID = publisherID;
			}
			public String getPublisherID()
			{
				return publisherID;
			}

			public void setOrderGender(int orderGender)
			{
				this.orderGender = orderGender;
			}
			public int getOrderGender()
			{
				return orderGender;
			}

			public void setPublisherGender(int publisherGender)
			{
				this.publisherGender = publisherGender;
			}
			public int getPublisherGender()
			{
				return publisherGender;
			}

			public void setSchoolName(String schoolName)
			{
				this.schoolName = schoolName;
			}
			public String getSchoolName()
			{
				return schoolName;
			}

			public void setOrderPhone(String orderPhone)
			{
				this.orderPhone = orderPhone;
			}
			public String getOrderPhone()
			{
				return orderPhone;
			}

			public void setStaus(int staus)
			{
				this.staus = staus;
			}
			public int getStaus()
			{
				return staus;
			}

			public void setOrderDescription(String orderDescription)
			{
				this.orderDescription = orderDescription;
			}
			public String getOrderDescription()
			{
				return orderDescription;
			}

			public void setPublisherPoints(int publisherPoints)
			{
				this.publisherPoints = publisherPoints;
			}
			public int getPublisherPoints()
			{
				return publisherPoints;
			}

			public void setOrderPublishTime(String orderPublishTime)
			{
				this.orderPublishTime = orderPublishTime;
			}
			public String getOrderPublishTime()
			{
				return orderPublishTime;
			}

			public void setPublisherIcon(String publisherIcon)
			{
				this.publisherIcon = publisherIcon;
			}
			public String getPublisherIcon()
			{
				return publisherIcon;
			}

			public void setRealOrderID(String realOrderID)
			{
				this.realOrderID = realOrderID;
			}
			public String getRealOrderID()
			{
				return realOrderID;
			}

			public void setGood(int good)
			{
				this.good = good;
			}
			public int getGood()
			{
				return good;
			}

			public void setTotoalJie(int totoalJie)
			{
				this.totoalJie = totoalJie;
			}
			public int getTotoalJie()
			{
				return totoalJie;
			}

			public void setOrderTitle(String orderTitle)
			{
				this.orderTitle = orderTitle;
			}
			public String getOrderTitle()
			{
				return orderTitle;
			}

			public void setOrderTotalDuration(int orderTotalDuration)
			{
				this.orderTotalDuration = orderTotalDuration;
			}
			public int getOrderTotalDuration()
			{
				return orderTotalDuration;
			}

			public void setOrderNo(String orderNo)
			{
				this.orderNo = orderNo;
			}
			public String getOrderNo()
			{
				return orderNo;
			}

			public void setReciverID(String reciverID)
			{
				this.reciverID = reciverID;
			}
			public String getReciverID()
			{
				return reciverID;
			}

			public void setSchoolID(String schoolID)
			{
				this.schoolID = schoolID;
			}
			public String getSchoolID()
			{
				return schoolID;
			}

			public void setOrderMoney(float orderMoney)
			{
				this.orderMoney = orderMoney;
			}
			public float getOrderMoney()
			{
				return orderMoney;
			}

			public void setPublisherNickname(String publisherNickname)
			{
				this.publisherNickname = publisherNickname;
			}
			public String getPublisherNickname()
			{
				return publisherNickname;
			}

			public void setReciverPhone(String reciverPhone)
			{
				this.reciverPhone = reciverPhone;
			}
			public String getReciverPhone()
			{
				return reciverPhone;
			}

			public void setOrderDestination(String orderDestination)
			{
				this.orderDestination = orderDestination;
			}
			public String getOrderDestination()
			{
				return orderDestination;
			}

			/**
			 * Declared without static, so each instance belongs to an enclosing OrderItem and
			 * cannot be created without one; it has no members, so its entries carry no data of
			 * their own.
			 */
			public class ListOfComments implements Serializable
			{

			}

		}

	}

}
