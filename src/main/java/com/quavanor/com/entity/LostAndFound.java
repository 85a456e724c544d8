/*
 * Posts are reached through getContenet().getList(); Base supplies the success flag and the error
 * code.
 */
package com.quavanor.com.entity;

import java.util.List;

/**
 * Reply carrying lost-and-found posts under contenet.list.
 */
public class LostAndFound extends Base {
    private Contenet contenet;

    public Contenet getContenet() {
        return contenet;
    }

    public static class Contenet {
        private List<FindMsg> list;

        public List<FindMsg> getList() {
            return list;
        }
    }
}
