/*
 * Login body: mobile number and code.
 */
package com.valrovan.official.dto;

public class LoginByPhoneRequest extends BaseRequest {
    private String mobile;
    private String code;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
