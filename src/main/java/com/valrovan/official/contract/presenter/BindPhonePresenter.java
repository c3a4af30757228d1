/*
 * Presenter for binding a phone number. It checks input with LoginManager validators, each
 * returning a (valid, message) pair, and stops at the first failed check by showing that pair's
 * message. Binding submits the phone, code and password through LoginManager.resetPassword with
 * BindPhoneCallback. Sending a code goes through LoginManager.sendLoginSms with
 * SendLoginSmsCallback.
 */
package com.valrovan.official.contract.presenter;

import android.content.Context;
import android.util.Pair;

import com.valrovan.official.contract.BindPhoneContract;
import com.valrovan.official.service.LoginManager;

public class BindPhonePresenter implements BindPhoneContract.Presenter {
    /**
     * Package-visible so the callbacks can report to the view.
     */
    BindPhoneContract.View view;

    private Context context;
    private LoginManager accountManager;

    public BindPhonePresenter(Context context, BindPhoneContract.View view) {
        this.context = context;
        this.view = view;
        accountManager = LoginManager.getInstance(context);
    }

    @Override
    public void bindPhone(String username, String verifyCode, String password) {
        // The username is checked first and the SMS code second, so a bad phone number is reported
        // even when the code is also wrong.
        final Pair<Boolean, String> vp = accountManager.validateCaptcha(username);
        if (!vp.first) {
            view.showError(vp.second);
            return;
        }

        final Pair<Boolean, String> vp2 = accountManager.validateSmsCode(verifyCode);
        if (!vp2.first) {
            view.showError(vp2.second);
            return;
        }

        accountManager.resetPassword(context, username, verifyCode, password, new BindPhoneCallback(this));
    }

    @Override
    public void sendCode(String username) {
        final Pair<Boolean, String > vp = accountManager.validateCaptcha(username);
        if (!vp.first) {
            view.showError(vp.second);
            return;
        }

        accountManager.sendLoginSms(context, username, new SendLoginSmsCallback(this));
    }

}
