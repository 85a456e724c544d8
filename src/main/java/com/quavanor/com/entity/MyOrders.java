package com.quavanor.com.entity;

import java.util.List;

/**
 * Reply carrying the user's published or taken orders under contenet.list.
 */
public class MyOrders extends Base {
    private Contenet contenet;

    public Contenet getContenet() {
        return contenet;
    }

    public static class Contenet {
        private List<Order> list;

        public List<Order> getList() {
            return list;
        }
    }
}
