/*
 * Request pairing a union uid with a url to redirect to.
 */
package com.valrovan.official.dto;

public class RedirectUrlRequest extends BaseRequest {
    private String union_uid;
    private String url;

    public void setUnion_uid(String union_uid) {
        this.union_uid = union_uid;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
