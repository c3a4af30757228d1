/*
 * Starts the fusion init for a repackaged game. Each run copies the app key, channel and fusion
 * version from the channel properties into SdkSession and gives AppConfig an AppInfo for the same
 * app. It then sends the fusion init request on an OkHttpAsyncTask, whose callback stores the
 * answer before forwarding it. The loading variant wraps the request in a ProgressDialog that is
 * shown on start and dismissed on either outcome.
 */
package com.valrovan.sdk.manager;

import android.app.Activity;
import android.content.Context;

import com.valrovan.official.callback.Callback;
import com.valrovan.official.config.AppConfig;
import com.valrovan.official.exception.SdkException;
import com.valrovan.official.oknet.NetMsgHandler;
import com.valrovan.official.oknet.OkHttpAsyncTask;
import com.valrovan.official.ui.ProgressDialog;
import com.valrovan.sdk.core.SdkSession;
import com.valrovan.sdk.vo.AppInfo;
import com.valrovan.sdk.vo.InitResult;

import java.util.Properties;

/**
 * Fusion init with the params of channel.properties; the result goes to SdkSession.initResult.
 */
public class InitManager {
    private static InitManager instance;

    /**
     * Creates the shared instance on the first call; synchronized so that concurrent first callers
     * get the same object.
     */
    public static synchronized InitManager getInstance(Context context) {
        if (instance == null) {
            instance = new InitManager();
        }
        return instance;
    }

    public void init(Activity activity, Properties params, Callback<InitResult> callback) {
        run(activity, params, callback, null);
    }

    public void initWithLoadingUi(Activity activity, Properties params, Callback<InitResult> callback) {
        run(activity, params, callback, new ProgressDialog(activity));
    }

    /**
     * loading is null for the plain init, so every callback step checks it before touching the
     * dialog.
     */
    private void run(Activity activity, Properties params, final Callback<InitResult> callback, final ProgressDialog loading) {
        // These session fields are written before the request is sent, and they stay written even
        // if the init fails.
        SdkSession.appSecret = params.getProperty("ln_appkey");
        SdkSession.channelId = params.getProperty("ln_channel");
        SdkSession.appVersion = params.getProperty("ln_fusion_ver");
        // The same app for the official layer, whose init a channel owning login and pay skips.
        AppConfig.instance = new AppInfo(params.getProperty("ln_appid"), SdkSession.appSecret, SdkSession.appVersion);
        new OkHttpAsyncTask<InitResult>(new Callback<InitResult>() {
            @Override
            public void onStart() {
                if (loading != null) {
                    loading.show();
                }
                callback.onStart();
            }

            @Override
            public void onComplete(InitResult result) {
                if (loading != null) {
                    loading.dismiss();
                }
                // Set before the caller's onComplete runs, so that callback can already read the
                // result from SdkSession.
                SdkSession.initResult = result;
                callback.onComplete(result);
            }

            @Override
            public void onError(SdkException e) {
                if (loading != null) {
                    loading.dismiss();
                }
                callback.onError(e);
            }
        }, InitResult.class, activity).execute(NetMsgHandler.createFusionInitRequest(params.getProperty("ln_appid"),
                SdkSession.appSecret, SdkSession.channelId, SdkSession.appVersion));
    }
}
