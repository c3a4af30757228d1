/*
 * Presenter for the change-password screen. It validates the username with validateCaptcha and the
 * password with validatePassword, showing the first failing message and stopping there. It then
 * submits through LoginManager and reports through ChangePasswordCallback.
 */
package com.valrovan.official.contract.presenter;

import android.content.Context;
import android.util.Pair;

import com.valrovan.official.contract.ChangePasswordContract;
import com.valrovan.official.service.LoginManager;

public class ChangePasswordPresenter implements ChangePasswordContract.Presenter {
    ChangePasswordContract.View view;

    private Context context;
    private LoginManager accountManager;

    public ChangePasswordPresenter(Context context, ChangePasswordContract.View view) {
        this.context = context;
        this.view = view;
        accountManager = LoginManager.getInstance(context);
    }

    @Override
    public void changePassword(String username, String password) {
        final Pair<Boolean, String> vp = accountManager.validateCaptcha(username);
        if (!vp.first) {
            view.showError(vp.second);
            return;
        }

        final Pair<Boolean, String> vp2 = accountManager.validatePassword(password);
        if (!vp2.first) {
            view.showError(vp2.second);
            return;
        }

        // Once both checks pass, the request is a phone login with the given username and
        // password. Success reaches the view as onLoginSuccess.
        accountManager.loginByPhone(context, username, password, new ChangePasswordCallback(this));
    }

}
