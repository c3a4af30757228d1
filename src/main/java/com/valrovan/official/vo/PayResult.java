package com.valrovan.official.vo;

/**
 * A charge that succeeded: the amount in cents and the pay channel's identify.
 */
public class PayResult {
    private long amount;
    private String payIdentify;

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public String getPayIdentify() {
        return payIdentify;
    }

    public void setPayIdentify(String payIdentify) {
        this.payIdentify = payIdentify;
    }
}
