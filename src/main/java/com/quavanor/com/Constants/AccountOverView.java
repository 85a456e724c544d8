package com.quavanor.com.Constants;

import com.quavanor.com.entity.UserBalance;

/**
 * Reply carrying one user's profile as contenet.list[0] (the same shape as getUserBalance's reply).
 */
public class AccountOverView extends UserBalance {
}
