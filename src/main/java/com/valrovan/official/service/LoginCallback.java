/*
 * Turns a successful login response into a UserBean, makes it the global current user in
 * AppConfig, saves it through the owning LoginManager's accountStore, then passes it to the
 * caller's callback. Starts and errors are forwarded unchanged.
 */
package com.valrovan.official.service;

import com.valrovan.official.callback.Callback;
import com.valrovan.official.config.AppConfig;
import com.valrovan.official.dto.LoginResponse;
import com.valrovan.official.exception.SdkException;
import com.valrovan.official.vo.UserBean;

class LoginCallback implements Callback<LoginResponse> {
    final LoginManager outer;
    
    final Callback<UserBean> callback;
    
    /**
     * Type and password come from the request, not the server: account login passes 4 with the
     * typed password, phone login passes 2 with the SMS code, and auto login passes the stored
     * values.
     */
    final int loginType;
    final String password;
    
    LoginCallback(LoginManager outer, Callback<UserBean> callback, int loginType, String password) {
        this.outer = outer;
        this.callback = callback;
        this.loginType = loginType;
        this.password = password;
    }

    @Override
    public void onStart() {
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    public void onComplete(LoginResponse response) {
        handleResponse(response);
    }

    @Override
    public void onError(SdkException error) {
        if (callback != null) {
            callback.onError(error);
        }
    }
    
    public void handleResponse(LoginResponse response) {
        final UserBean userLoggedIn = new UserBean();
        userLoggedIn.setAccount(response.data.account);
        userLoggedIn.setApp_uid(response.data.app_uid);
        userLoggedIn.setLogin_token(response.data.login_token);
        userLoggedIn.setUnion_uid(response.data.union_uid);
        userLoggedIn.setType(loginType);
        userLoggedIn.setPassword(password);

        // Global login state is set before the caller's onComplete runs, so the callback already
        // sees the new user.
        AppConfig.loggedIn = true;
        AppConfig.currentUser = userLoggedIn;

        // Saving here puts the user into the history that getAccounts and getPhoneAccounts read.
        outer.accountStore.save(userLoggedIn);
        
        if (callback != null) {
            callback.onComplete(userLoggedIn);
        }
    }
}
