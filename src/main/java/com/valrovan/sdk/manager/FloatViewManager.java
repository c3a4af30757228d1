package com.valrovan.sdk.manager;

import com.valrovan.official.callback.Callback;
import com.valrovan.official.config.AppConfig;
import com.valrovan.official.dto.InitializeResponse;
import com.valrovan.official.exception.SdkException;
import com.valrovan.official.service.FloatManager;
import com.valrovan.official.service.InitManager;
import com.valrovan.sdk.core.SdkSession;

/**
 * Shows and hides the official float over the game: once loaded by a repackaged role report, or
 * while a user of the default platform is logged in.
 */
public class FloatViewManager {
    public interface OnLoadListener {
        void onLoad();

        void onUnLoad();
    }

    private static boolean loaded;

    /**
     * alive "1" loads the float. It is built from the official init result, which a repackaged
     * game whose channel owns login and pay has not fetched yet: that init runs first.
     */
    public static void load(String alive, final OnLoadListener listener) {
        if ("1".equals(alive) && !AppConfig.hasInitResult() && SdkSession.appContext != null) {
            InitManager.getInstance().init(SdkSession.appContext, new Callback<InitializeResponse>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onComplete(InitializeResponse result) {
                    load("1", listener);
                }

                @Override
                public void onError(SdkException e) {
                    listener.onUnLoad();
                }
            });
            return;
        }
        loaded = "1".equals(alive) && AppConfig.hasInitResult() && SdkSession.appContext != null;
        if (loaded) {
            show();
            listener.onLoad();
        } else {
            listener.onUnLoad();
        }
    }

    public static void show() {
        if ((loaded || AppConfig.loggedIn) && AppConfig.hasInitResult() && SdkSession.appContext != null) {
            FloatManager.getInstance(SdkSession.appContext).addFloat();
        }
    }

    public static void hide() {
        if (AppConfig.hasInitResult() && SdkSession.appContext != null) {
            FloatManager.getInstance(SdkSession.appContext).removeFloat();
        }
    }

    public static void destroy() {
        hide();
        loaded = false;
    }
}
