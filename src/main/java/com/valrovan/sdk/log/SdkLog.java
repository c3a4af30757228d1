package com.valrovan.sdk.log;

import android.util.Log;

import com.valrovan.sdk.core.SdkConfig;

/**
 * The SDK's log, on while SdkConfig.logEnabled is.
 */
public class SdkLog {
    public static void i(String tag, String msg) {
        if (SdkConfig.logEnabled) {
            Log.i(tag, msg);
        }
    }
}
