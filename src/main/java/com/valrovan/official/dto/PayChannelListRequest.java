/*
 * Request for the pay channels available for an amount given as text.
 */
package com.valrovan.official.dto;

public class PayChannelListRequest extends BaseRequest {
    private String amount;

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
