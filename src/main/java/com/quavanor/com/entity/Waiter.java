package com.quavanor.com.entity;

import com.quavanor.com.Constants.Constants;

/**
 * One candidate who offered to take an order or answer a lost-and-found post; rating is on a 0-100 scale.
 */
public class Waiter {
    private String uId;
    private String name;
    private String nameImg;
    private String orderId;
    private int ordersTotal;
    private float rating;
    private String phone;

    public String getuId() {
        return uId;
    }

    public String getName() {
        return name;
    }

    public String getNameImg() {
        return nameImg;
    }

    /**
     * Full avatar URL built from the stored file name, as in UserBaseInfo.getNameImgPath().
     */
    public String getNameImgPath() {
        return Constants.PUBLISHERICON + nameImg;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getOrdersTotal() {
        return ordersTotal;
    }

    public float getRating() {
        return rating;
    }

    public String getPhone() {
        return phone;
    }
}
