/*
 * Request to send a code to a mobile number; type is passed as text.
 */
package com.valrovan.official.dto;

public class SendSmsRequest extends BaseRequest {
    private String mobile;
    private String type;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setType(String type) {
        this.type = type;
    }
}
