/*
 * Error report body: time of the incident, device, content, network and SDK version, each as a
 * String.
 */
package com.valrovan.official.dto;

public class ReportBugRequest extends BaseRequest {
    /**
     * The time is sent as the given text; no format is imposed here.
     */
    private String accident_time;
    private String device;
    private String content;
    private String network;
    private String sdkver;

    public void setAccident_time(String accident_time) {
        this.accident_time = accident_time;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setSdkver(String sdkver) {
        this.sdkver = sdkver;
    }
}
