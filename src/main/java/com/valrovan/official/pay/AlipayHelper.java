/*
 * Keeps one order's merchant settings. pay sends the order to Alipay on a worker thread, then
 * reports on the UI thread and closes the host activity; every outcome of pay closes it, a signing
 * failure included.
 */
package com.valrovan.official.pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.valrovan.official.helper.CryptoUtils;
import com.valrovan.official.vo.PayResult;
import com.valrovan.sdk.open.CallbackHandler;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Pays an order through Alipay's client SDK: builds the signed order string, runs PayTask off the
 * main thread and reports its resultStatus to the charge listener.
 */
public class AlipayHelper {
    private final Activity activity;
    private final String partner;
    private final String seller;
    private final String privateKey;
    private final String notifyUrl;
    private final String callbackUrl;

    private AlipayHelper(Activity activity, String partner, String seller, String privateKey, String notifyUrl, String callbackUrl) {
        this.activity = activity;
        this.partner = partner;
        this.seller = seller;
        this.privateKey = privateKey;
        this.notifyUrl = notifyUrl;
        this.callbackUrl = callbackUrl;
    }

    public static AlipayHelper create(Activity activity, String partner, String seller, String privateKey,
                                      String notifyUrl, String callbackUrl) {
        return new AlipayHelper(activity, partner, seller, privateKey, notifyUrl, callbackUrl);
    }

    /**
     * @param amount in cents
     */
    public void pay(String orderId, String subject, String body, final long amount) {
        // Insertion order fixes the field order in the order string, while the sign is computed on
        // a key-sorted copy, so the two orders may differ.
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("service", "mobile.securitypay.pay");
        fields.put("partner", partner);
        fields.put("seller_id", seller);
        fields.put("out_trade_no", orderId);
        fields.put("subject", subject == null ? "" : subject);
        fields.put("body", body);
        // Cents become yuan as a double string: 600 gives "6.0" and 1 gives "0.01".
        fields.put("total_fee", String.valueOf(amount / 100.0));
        fields.put("notify_url", notifyUrl);
        fields.put("return_url", callbackUrl);
        fields.put("payment_type", "1");
        fields.put("_input_charset", "utf-8");
        final StringBuilder orderInfo = new StringBuilder();
        try {
            for (Map.Entry<String, String> field : fields.entrySet()) {
                // Each value is wrapped in double quotes and followed by &, so sign and sign_type
                // can be appended directly.
                orderInfo.append(field.getKey()).append("=\"").append(field.getValue()).append("\"&");
            }
            orderInfo.append("sign=\"").append(CryptoUtils.sign(fields, privateKey)).append("\"&sign_type=\"MD5\"");
        } catch (Exception e) {
            // On a signing error the charge fails with -106, and the activity closes without
            // reaching Alipay.
            CallbackHandler.onChargeFailure(-106, "充值失败");
            activity.finish();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // PayTask.pay blocks until the payment ends, hence the new thread; true lets
                // Alipay show its loading view.
                final String result = new PayTask(activity).pay(orderInfo.toString(), true);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // report calls the listener and finishes the activity, so it is moved back
                        // to the UI thread.
                        report(result, amount);
                    }
                });
            }
        }).start();
    }

    /** resultStatus 9000 is paid, 6001 cancelled by the user; anything else failed. */
    void report(String result, long amount) {
        // The regex keeps only the digits between the braces: "resultStatus={6001};memo={}" gives
        // "6001". Without a match the whole text comes back, and it ends in the failure branch.
        String status = result == null ? "" : result.replaceAll("(?s).*resultStatus=\\{(\\d*)\\}.*", "$1");
        if ("9000".equals(status)) {
            PayResult payResult = new PayResult();
            payResult.setAmount(amount);
            payResult.setPayIdentify("alipay");
            CallbackHandler.onChargeSuccess(payResult);
        } else if ("6001".equals(status)) {
            CallbackHandler.onChargeFailure(-102, "已取消充值");
        } else {
            CallbackHandler.onChargeFailure(-106, "充值失败");
        }
        // The host activity is closed after every result.
        activity.finish();
    }
}
