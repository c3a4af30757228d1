package com.valrovan.sdk.manager;

import com.valrovan.official.config.AppConfig;
import com.valrovan.official.service.FloatManager;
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

    /** alive "1" loads the float, when the official init result is there to build it. */
    public static void load(String alive, OnLoadListener listener) {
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
