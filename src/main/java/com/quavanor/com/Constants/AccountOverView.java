package com.quavanor.com.Constants;

import com.quavanor.com.entity.Base;
import com.quavanor.com.entity.UserBaseInfo;

import java.util.List;

/**
 * Reply carrying one user's profile as contenet.list[0].
 */
public class AccountOverView extends Base {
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
