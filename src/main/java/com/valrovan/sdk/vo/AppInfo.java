/*
 * Immutable holder of an app's id, secret and ad version, fixed by the constructor; InitManager
 * fills the ad version slot with the fusion version from channel.properties.
 */
package com.valrovan.sdk.vo;

/**
 * The game's app id and secret, and its ad version.
 */
public class AppInfo {
    private final String appId;
    private final String appSeceret;
    private final String adVer;

    public AppInfo(String appId, String appSeceret, String adVer) {
        this.appId = appId;
        this.appSeceret = appSeceret;
        this.adVer = adVer;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSeceret() {
        return appSeceret;
    }

    public String getAdVer() {
        return adVer;
    }
}
