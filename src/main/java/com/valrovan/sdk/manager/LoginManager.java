package com.valrovan.sdk.manager;

import android.app.Activity;

import com.valrovan.sdk.core.SdkSession;
import com.valrovan.sdk.factory.PlatformFactory;

/**
 * Repackaged login: the third party logs in when the init result opens login to it, else the
 * default platform. The result reaches the game through CallbackHandler.
 */
public class LoginManager {
    public interface LoginListener {
        void onLoginFailure(int errorCode, String message);

        void onLoginSuccess();
    }

    private static LoginManager instance;

    private LoginListener loginListener;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void login(Activity activity) {
        if (!SdkSession.isInitialized()) {
            if (loginListener != null) {
                loginListener.onLoginFailure(-104, "sdk未初始化");
            }
            return;
        }
        if (SdkSession.initResult.isOpenLogin()) {
            PlatformFactory.createThirdPartyPlatform().login(activity);
        } else {
            PlatformFactory.createDefaultPlatform().login(activity);
        }
    }
}
