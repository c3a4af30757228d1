/*
 * Registration body: account name and password, posted with BaseRequest's fields.
 */
package com.valrovan.official.dto;

public class AccountRegRequest extends BaseRequest {
    private String uname;
    private String upass;

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setUpass(String upass) {
        this.upass = upass;
    }
}
