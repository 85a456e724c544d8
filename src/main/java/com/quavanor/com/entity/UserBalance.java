/*
 * Reply type whose own field is a nested holder around a UserBaseInfo list; neither has setters
 * here, so both stay null unless filled by reflection, as a JSON parser does.
 */
package com.quavanor.com.entity;

import java.util.List;

/**
 * Reply to getUserBalance; the balance is contenet.list[0].userBalance.
 */
public class UserBalance extends Base {
    private Contenet contenet;

    public Contenet getContenet() {
        return contenet;
    }

    public static class Contenet {
        private List<UserBaseInfo> list;

        public List<UserBaseInfo> getList() {
            return list;
        }
    }
}
