/*
 * Init answer in which every field is a public String, numbers and flags included, so reading a
 * flag means comparing text, not testing a boolean.
 */
package com.valrovan.official.dto;

/**
 * Answer of /V3/app/initialize; flags are "1" for on.
 */
public class InitializeResponse extends BaseResponse {
    public Data data;

    public static class Data {
        public String access_token;
        public String name;
        public String barrage_content;
        public String bbs_url;
        public String customer_url;
        public String user_url;
        public String protocal_url;
        public String is_autoreg;
        public String is_barrage;
        public String is_bbs;
        public String is_customer;
        public String is_float;
        public String is_log;
        public String is_login;
        public String is_pay;
        public String is_share;
        public String is_update;
        public String is_user;
        public String is_autologin;
        public String is_red;
        public String login_notice;
        public String login_sec;
        public String account;
        public String qq;
        public String notice;
        public String pay_notice;
        public String reg_type;
        /**
         * login_token is a separate field from access_token above.
         */
        public String login_token;
    }
}
