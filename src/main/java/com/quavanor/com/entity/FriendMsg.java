/*
 * Callers reach the friends through getContenet().getList(), with the success flag and error code
 * inherited from Base.
 */
package com.quavanor.com.entity;

import java.util.List;

/**
 * Reply carrying the user's friends under contenet.list.
 */
public class FriendMsg extends Base {
    private Contenet contenet;

    public Contenet getContenet() {
        return contenet;
    }

    public static class Contenet {
        private List<Friend> list;

        public List<Friend> getList() {
            return list;
        }
    }
}
