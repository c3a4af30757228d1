package com.valrovan.official.dto;

import java.util.List;

/**
 * Answer of /V3/order/payment: the balance text, tips and the pay channels.
 */
public class PayChannelListResponse extends BaseResponse {
    public Data data;

    public static class Data {
        public int ln_coin;
        public int ln_give;
        public String ln_coin_text;
        public String ln_tips;
        public List<Payment> payment;
    }

    public static class Payment {
        public String identify;
        public String is_sdk;
        public String name;
        public String remarks;
    }
}
