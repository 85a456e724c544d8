/*
 * Server reply that wraps the notification list in a nested holder, reached through
 * getContenet().getList(); either step may be null if the reply lacks it.
 */
package com.quavanor.com.entity;

import java.util.List;

/**
 * Reply carrying the user's notifications under contenet.list.
 */
public class NoticeData extends Base {
    private Contenet contenet;

    public Contenet getContenet() {
        return contenet;
    }

    public static class Contenet {
        private List<Notice> list;

        public List<Notice> getList() {
            return list;
        }
    }
}
