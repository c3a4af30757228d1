package com.valrovan.sdk.factory;

import com.valrovan.official.open.Api;
import com.valrovan.sdk.core.SdkAdapter;

/**
 * Makes the platforms, each once: the default platform runs the official layer; the third-party
 * platform is the channel's adapter, which the channel package supplies under a fixed name.
 */
public class PlatformFactory {
    static final String THIRD_PARTY_ADAPTER = "com.valrovan.channel.ChannelSdkAdapter";

    private static SdkAdapter defaultPlatform;

    private static SdkAdapter thirdPartyPlatform;

    public static synchronized SdkAdapter createDefaultPlatform() {
        if (defaultPlatform == null) {
            defaultPlatform = new Api();
        }
        return defaultPlatform;
    }

    public static synchronized SdkAdapter createThirdPartyPlatform() {
        if (thirdPartyPlatform == null) {
            try {
                thirdPartyPlatform = (SdkAdapter) Class.forName(THIRD_PARTY_ADAPTER).getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("the channel package has no " + THIRD_PARTY_ADAPTER, e);
            }
        }
        return thirdPartyPlatform;
    }
}
