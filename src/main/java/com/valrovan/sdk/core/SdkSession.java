/*
 * Process-wide static state shared across the SDK: settings read by request builders, the init and
 * update-check results, and the union uid stored after login.
 */
package com.valrovan.sdk.core;

import android.content.Context;

import com.valrovan.sdk.dto.CheckDiffUpdateResponse;
import com.valrovan.sdk.dto.CheckUpdateResponse;
import com.valrovan.sdk.vo.InitResult;

public class SdkSession {

    public static boolean debugEnabled = false;

    public static Context appContext;

    public static String unionUid;

    public static String channelId;

    public static String appVersion;

    public static String appKey;

    public static String appSecret;

    public static CheckUpdateResponse checkUpdateResponse;

    public static InitResult initResult;

    public static CheckDiffUpdateResponse checkDiffUpdateResponse;

    /**
     * Initialization is judged only by whether initResult has been set, not by any other field
     * here.
     */
    public static boolean isInitialized() {
        return initResult != null;
    }
}
