/*
 * A lazy singleton that starts the initialize request as an async task and wraps the caller's
 * callback in InitCallback.
 */
package com.valrovan.official.service;

import android.content.Context;

import com.valrovan.official.callback.Callback;
import com.valrovan.official.dto.InitializeResponse;
import com.valrovan.official.oknet.NetMsgHandler;
import com.valrovan.official.oknet.OkHttpAsyncTask;

/**
 * Runs /V3/app/initialize for the app in AppConfig.instance; InitCallback keeps the result.
 */
public class InitManager {
    private static InitManager instance;

    public static synchronized InitManager getInstance() {
        if (instance == null) {
            instance = new InitManager();
        }
        return instance;
    }

    public void init(Context context, Callback<InitializeResponse> callback) {
        OkHttpAsyncTask<InitializeResponse> task =
                new OkHttpAsyncTask<>(new InitCallback(this, callback, context), InitializeResponse.class, context);
        // The task can't be cancelled, so initialization runs to its end once it has started.
        task.setCancelAble(false);
        // The request is built from the context each time init runs, not when the manager is made.
        task.execute(NetMsgHandler.createInitRequest(context));
    }
}
