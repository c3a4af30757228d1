/*
 * Mobile registration body: number, code and password; ForgotPasswordRequest posts the same three.
 */
package com.valrovan.official.dto;

public class MobileRegRequest extends BaseRequest {
    private String mobile;
    private String code;
    private String upass;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setUpass(String upass) {
        this.upass = upass;
    }
}
