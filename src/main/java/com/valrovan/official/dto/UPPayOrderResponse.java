package com.valrovan.official.dto;

/**
 * Answer of /V3/order/sdkpay for UnionPay: the trade number and the server mode.
 */
public class UPPayOrderResponse extends BaseResponse {
    public Data data;

    public static class Data {
        private String tn;
        private String server_mode;

        public String getTn() {
            return tn;
        }

        public String getServerMode() {
            return server_mode;
        }
    }
}
