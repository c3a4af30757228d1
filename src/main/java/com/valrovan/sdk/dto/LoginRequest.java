/*
 * Fusion login request that adds device info, network type and two version strings to what
 * BaseRequest carries; it has setters only, so nothing in this class reads the values back.
 */
package com.valrovan.sdk.dto;

import com.valrovan.official.dto.BaseRequest;

public class LoginRequest extends BaseRequest {
    private String info;
    private String network;
    private String version;
    private String ver;

    public void setInfo(String info) {
        this.info = info;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }
}
