/*
 * Email registration body, email and password; LoginByEmailRequest reuses both fields.
 */
package com.valrovan.official.dto;

public class EmailRegRequest extends BaseRequest {
    private String email;
    private String upass;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setUpass(String upass) {
        this.upass = upass;
    }
}
