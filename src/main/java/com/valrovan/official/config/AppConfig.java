package com.valrovan.official.config;

import com.valrovan.official.vo.InitialResult;
import com.valrovan.official.vo.UserBean;
import com.valrovan.sdk.vo.AppInfo;

/**
 * State of the official layer: the app's id and secret, the init result and the user logged in.
 */
public class AppConfig {
    /** App id and secret, set before init. */
    public static AppInfo instance;

    /** The server's init result; null until init succeeds. */
    public static InitialResult serviceConfig;

    /** 0 not started, 1 failed, 2 succeeded. */
    public static int initState = 0;

    public static boolean loggedIn = false;

    public static UserBean currentUser;

    public static boolean hasInitResult() {
        return serviceConfig != null;
    }

    public static boolean isInitialized() {
        return initState == 2;
    }
}
