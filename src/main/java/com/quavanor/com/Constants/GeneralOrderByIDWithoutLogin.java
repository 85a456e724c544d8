/*
 * Models one order-lookup response as a serializable object tree: a code, a message and a success
 * flag at the top, then a content object with a list of order items, and under each item lists of
 * comments, waitlisters and followers. Most fields are public and also have plain getter and
 * setter pairs, so they can be filled either directly or through accessors. The nested types are
 * inner rather than static classes, so an OrderItem can only be built through a Contenet instance,
 * a Contenet through an outer instance, and serializing any of them also writes its enclosing
 * objects.
 */
package com.quavanor.com.Constants;

import java.io.Serializable;
import java.util.List;

/**
 * Declares no serialVersionUID, so Java derives one from the class shape; adding, removing or
 * renaming members changes it and makes instances serialized before the change unreadable.
 */
public class GeneralOrderByIDWithoutLogin implements Serializable{

    public String code;
    public String msg;
    /**
     * A primitive boolean defaults to false, so an instance whose flag was never set reads as a
     * failed response.
     */
    public boolean success;
    /**
     * Null until assigned and has no accessor pair, so it can only be reached as a public field.
     */
    public Contenet contenet;

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Uses a get prefix rather than is; the JavaBeans rules accept either for a boolean property,
     * so the property is still named success.
     */
    public boolean getSuccess() {
        return success;
    }

    /**
     * Inner class: creating one needs an enclosing instance, as in outer.new Contenet().
     */
    public class Contenet implements Serializable{
        /**
         * Null when never assigned, which callers must tell apart from an empty list holding zero
         * orders.
         */
        public List<OrderItem> list;

        /**
         * Also inner, so each item holds a hidden reference to its Contenet, which in turn
         * references the outer response.
         */
        public class OrderItem implements Serializable{

            public String realOrderID;
            public String reciverName;
            public String reciverNameImage;
            public String reciverID;
            public String reciverPhone;
            /**
             * Primitive numeric fields like this one read as 0 when never set, so a missing value
             * cannot be told apart from a real 0.
             */
            public int reciverGender;
            /**
             * A float keeps about seven significant decimal digits, so an amount like 0.1 is
             * stored as the nearest binary value rather than exactly.
             */
            public float orderMoney;
            public String schoolID;
            public String publisherNickname;
            public String publisherIcon;
            public int good;
            public String orderDescription;
            public String orderDestination;
            public int totoalJie;
            public String orderNo;
            public String orderTitle;
            public String publisherID;
            public int publisherGender;
            public int orderGender;
            public String orderPhone;
            public String schoolName;
            public String orderPublishTime;
            public int publisherPoints;
            public int staus;
            /**
             * ListOfComments and Waitlisters declare no members, so elements of this list and the
             * next carry no data; only how many there are can be read.
             */
            public List<ListOfComments> listOfComments;
            public List<Waitlisters> waitlisters;
            /**
             * Followers is the only one of the three element types with fields; like the two lists
             * above, this list has no accessors.
             */
            public List<Followers> followers;

            /**
             * Each accessor pair from here on only reads or writes its matching field; none checks
             * or copies its argument, so null is stored as given.
             */
            public void setRealOrderID(String realOrderID) {
                this.realOrderID = realOrderID;
            }

            public String getRealOrderID() {
                return realOrderID;
            }

            public void setReciverName(String reciverName) {
                this.reciverName = reciverName;
            }

            public String getReciverName() {
                return reciverName;
            }

            public void setReciverNameImage(String reciverNameImage) {
                this.reciverNameImage = reciverNameImage;
            }

            public String getReciverNameImage() {
                return reciverNameImage;
            }

            public void setReciverID(String reciverID) {
                this.reciverID = reciverID;
            }

            public String getReciverID() {
                return reciverID;
            }

            public void setReciverPhone(String reciverPhone) {
                this.reciverPhone = reciverPhone;
            }

            public String getReciverPhone() {
                return reciverPhone;
            }

            public void setReciverGender(int reciverGender) {
                this.reciverGender = reciverGender;
            }

            public int getReciverGender() {
                return reciverGender;
            }

            public void setOrderMoney(float orderMoney) {
                this.orderMoney = orderMoney;
            }

            public float getOrderMoney() {
                return orderMoney;
            }

            public void setSchoolID(String schoolID) {
                this.schoolID = schoolID;
            }

            public String getSchoolID() {
                return schoolID;
            }

            public void setPublisherNickname(String publisherNickname) {
                this.publisherNickname = publisherNickname;
            }

            public String getPublisherNickname() {
                return publisherNickname;
            }

            public void setPublisherIcon(String publisherIcon) {
                this.publisherIcon = publisherIcon;
            }

            public String getPublisherIcon() {
                return publisherIcon;
            }

            public void setGood(int good) {
                this.good = good;
            }

            public int getGood() {
                return good;
            }

            public void setOrderDescription(String orderDescription) {
                this.orderDescription = orderDescription;
            }

            public String getOrderDescription() {
                return orderDescription;
            }

            public void setOrderDestination(String orderDestination) {
                this.orderDestination = orderDestination;
            }

            public String getOrderDestination() {
                return orderDestination;
            }

            public void setTotoalJie(int totoalJie) {
                this.totoalJie = totoalJie;
            }

            public int getTotoalJie() {
                return totoalJie;
            }

            public void setOrderNo(String orderNo) {
                this.orderNo = orderNo;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public void setOrderTitle(String orderTitle) {
                this.orderTitle = orderTitle;
            }

            public String getOrderTitle() {
                return orderTitle;
            }

            public void setPublisherID(String publisherID) {
                this.publisherID = publisherID;
            }

            public String getPublisherID() {
                return publisherID;
            }

            public void setPublisherGender(int publisherGender) {
                this.publisherGender = publisherGender;
            }

            public int getPublisherGender() {
                return publisherGender;
            }

            public void setOrderGender(int orderGender) {
                this.orderGender = orderGender;
            }

            public int getOrderGender() {
                return orderGender;
            }

            public void setOrderPhone(String orderPhone) {
                this.orderPhone = orderPhone;
            }

            public String getOrderPhone() {
                return orderPhone;
            }

            public void setSchoolName(String schoolName) {
                this.schoolName = schoolName;
            }

            public String getSchoolName() {
                return schoolName;
            }

            public void setOrderPublishTime(String orderPublishTime) {
                this.orderPublishTime = orderPublishTime;
            }

            public String getOrderPublishTime() {
                return orderPublishTime;
            }

            public void setPublisherPoints(int publisherPoints) {
                this.publisherPoints = publisherPoints;
            }

            public int getPublisherPoints() {
                return publisherPoints;
            }

            /**
             * Accessor names follow the field's spelling, so property-based tools see a property
             * named staus.
             */
            public void setStaus(int staus) {
                this.staus = staus;
            }

            public int getStaus() {
                return staus;
            }

            public class ListOfComments implements Serializable {
            }

            public class Waitlisters implements Serializable {
            }

            /**
             * Nested three levels deep, so creating one needs an OrderItem instance, as in
             * item.new Followers().
             */
            public class Followers implements Serializable{

                public String id;
                public String name;
                public String uId;
                public String nameImg;
                public String orderId;

                public void setId(String id){
                    this.id = id;
                }
                public String getId(){
                    return id;
                }
                public void setName(String name){
                    this.name = name;
                }
                public String getName(){
                    return name;
                }
                /**
                 * By the JavaBeans rule two leading capitals are kept, so setUId and getUId name a
                 * property UId, not uId like the field; tools matching accessors to fields by name
                 * may treat them as separate.
                 */
                public void setUId(String uId){
                    this.uId = uId;
                }
                public String getUId(){
                    return uId;
                }
                public void setNameImg(String nameImg){
                    this.nameImg = nameImg;
                }
                public String getNameImg(){
                    return nameImg;
                }
                public void setOrderId(String orderId){
                    this.orderId = orderId;
                }
                public String getOrderId(){
                    return orderId;
                }
            }
        }
    }
}
