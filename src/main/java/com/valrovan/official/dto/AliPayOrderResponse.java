/*
 * Alipay order answer holding the order id, the partner, seller and key values and two callback
 * urls. Each is exposed through a getter only, and nothing in this class sets or checks them.
 */
package com.valrovan.official.dto;

/**
 * Answer of /V3/order/sdkpay for Alipay; partner, seller and key arrive encrypted.
 */
public class AliPayOrderResponse extends BaseResponse {
    public Data data;

    public static class Data {
        private String order_id;
        private String partner;
        private String seller_email;
        private String private_key;
        private String notify_url;
        private String callback_url;

        public String getOrder_id() {
            return order_id;
        }

        public String getPartner() {
            return partner;
        }

        public String getSeller_email() {
            return seller_email;
        }

        public String getPrivate_key() {
            return private_key;
        }

        public String getNotify_url() {
            return notify_url;
        }

        public String getCallback_url() {
            return callback_url;
        }
    }
}
