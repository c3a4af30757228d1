/*
 * Handles the init request's result. It records the outcome in AppConfig's shared initState and
 * serviceConfig, forwards each event to the optional caller callback, and after success triggers
 * the upload of cached error logs.
 */
package com.valrovan.official.service;

import android.content.Context;

import com.valrovan.official.callback.Callback;
import com.valrovan.official.config.AppConfig;
import com.valrovan.official.dto.InitializeResponse;
import com.valrovan.official.exception.SdkException;
import com.valrovan.official.vo.InitialResult;

class InitCallback implements Callback<InitializeResponse> {
    final Callback<InitializeResponse> callback;

    final Context context;

    final InitManager outer;
    
    InitCallback(InitManager outer, Callback<InitializeResponse> callback, Context context) {
        this.outer = outer;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onStart() {
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    public void onComplete(InitializeResponse response) {
        handleResponse(response);
    }

    @Override
    public void onError(SdkException error) {
        // State 1 marks a failed init; the managers' readiness checks compare against 2, so they
        // stay blocked.
        AppConfig.initState = 1;
        if(callback != null) {
            callback.onError(error);
        }
    }
    
    public void handleResponse(InitializeResponse response) {
        // State and parsed config are set before the caller is notified and before cached errors
        // are flushed, so both see init as done.
        AppConfig.initState = 2;
        AppConfig.serviceConfig = InitialResult.parse(response);
        if (callback != null) {
            callback.onComplete(response);
        }

        GameReporter.getInstance().reportCachedErrors(context);
    }
}
