/*
 * Answer saying whether an account has a bound mobile.
 */
package com.valrovan.official.dto;

/**
 * Answer of /V3/user/isbind.
 */
public class IsBindMobileResponse extends BaseResponse {
    public Data data;

    public static class Data {
        public String is_bind;

        /**
         * Only the exact text "1" counts as true; null, "0" or " 1" give false.
         */
        public boolean isBindMobile() {
            return "1".equals(is_bind);
        }
    }
}
