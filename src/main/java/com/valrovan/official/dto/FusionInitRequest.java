/*
 * Fusion init body: app id, channel and version, all as text, posted with the base fields.
 */
package com.valrovan.official.dto;

public class FusionInitRequest extends BaseRequest {
    private String appid;
    private String channel;
    private String ver;

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }
}
