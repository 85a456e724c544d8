// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk), which can't be had here: billing answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    // 6001: the user cancelled, nothing was paid. Only a test may change it.
    public static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={" + resultStatus + "};memo={};result={" + orderInfo + "}";
    }
}
