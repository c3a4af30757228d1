package com.alipay.sdk.app;

import android.app.Activity;

/**
 * STAND-IN for Alipay's client SDK, which isn't served here. It takes the order string as the
 * real PayTask does and answers without paying: an order with its number and sign is left unpaid
 * (resultStatus 4000); one without them is refused as bad parameters (4001).
 */
public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        if (orderInfo == null || !orderInfo.contains("out_trade_no=\"") || !orderInfo.contains("sign=\"")) {
            return "resultStatus={4001};memo={订单参数错误};result={}";
        }
        return "resultStatus={4000};memo={订单未支付};result={}";
    }
}
