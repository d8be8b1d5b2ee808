// Stand-in for the Alipay payment SDK (com.alipay.sdk.app): no payment service is reached, so every
// order answers "not paid" (resultStatus 6001, cancelled by the user).
// testPaidForTests: ONLY tests may set it; when true the order answers paid (resultStatus 9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public static volatile boolean testPaidForTests;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** 同步返回支付结果 resultStatus={..};memo={..};result={..}，应在后台线程调用 */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (orderInfo == null || orderInfo.isEmpty()) {
            return "resultStatus={4000};memo={订单支付失败};result={}";
        }
        if (testPaidForTests) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
