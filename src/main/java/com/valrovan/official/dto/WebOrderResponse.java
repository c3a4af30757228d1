package com.valrovan.official.dto;

/**
 * An answer whose data is a url to open: a web pay order, or a redirect.
 */
public class WebOrderResponse extends BaseResponse {
    public Data data;

    public static class Data {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
