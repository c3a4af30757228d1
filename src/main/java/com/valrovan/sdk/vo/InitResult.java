package com.valrovan.sdk.vo;

import com.valrovan.official.dto.BaseResponse;

/**
 * Answer of the fusion init: whether the third party takes login and pay, whether the float is
 * alive, and the access token of later fusion requests.
 */
public class InitResult extends BaseResponse {
    public Data data;

    public static class Data {
        public String open_login;
        public String open_pay;
        public String alive;
        public String access_token;
    }

    public boolean isOpenLogin() {
        return "1".equals(data.open_login);
    }

    public boolean isOpenPay() {
        return "1".equals(data.open_pay);
    }

    public String getAlive() {
        return data.alive;
    }

    public String getAccessToken() {
        return data.access_token;
    }
}
