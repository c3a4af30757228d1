/*
 * Login answer with account, app uid, login token and union uid. Three have getters; app_uid is
 * read through the public field.
 */
package com.valrovan.official.dto;

/**
 * Answer of the login paths, official and fusion.
 */
public class LoginResponse extends BaseResponse {
    public Data data;

    public static class Data {
        public String account;
        public String app_uid;
        public String login_token;
        public String union_uid;

        public String getAccount() {
            return account;
        }

        public String getLogin_token() {
            return login_token;
        }

        public String getUnion_uid() {
            return union_uid;
        }
    }
}
