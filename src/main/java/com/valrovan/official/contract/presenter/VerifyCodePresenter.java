/*
 * Presenter for the verify-code screen: it sends an SMS code, then submits the phone, code and new
 * password. sendCode validates the phone and calls sendRegisterSms, after which SendCodeCallback
 * starts a 60-second CodeCountdown that reports to this presenter's view. resetPassword runs four
 * checks in order (agreement, phone, code, password), stops at the first failure with its message,
 * and submits through LoginManager.registerByMobile.
 */
package com.valrovan.official.contract.presenter;

import android.content.Context;
import android.util.Pair;

import com.valrovan.official.contract.ResetPasswordContract;
import com.valrovan.official.service.LoginManager;

public class VerifyCodePresenter {
    /**
     * Package-visible so SendCodeCallback, CodeCountdown and ResetPasswordCallback can reach the
     * view.
     */
    ResetPasswordContract.View view;

    private Context context;
    private LoginManager accountManager;

    public VerifyCodePresenter(Context context, ResetPasswordContract.View view) {
        this.context = context;
        this.view = view;
        accountManager = LoginManager.getInstance(context);
    }

    public void sendCode(String username) {
        final Pair<Boolean, String > vp = accountManager.validateCaptcha(username);
        if (!vp.first) {
            view.showError(vp.second);
            return;
        }

        accountManager.sendRegisterSms(context, username, new SendCodeCallback(this));
    }

    public void resetPassword(String username, String verifyCode, String password) {
        if (!view.isAgreementAccepted()) {
            view.showError("请同意用户协议");
            return;
        }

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

        final Pair<Boolean, String> vp3 = accountManager.validatePassword(password);
        if (!vp3.first) {
            view.showError(vp3.second);
            return;
        }

        // ResetPasswordCallback keeps the phone and password so onPasswordReset can hand them back
        // to the view on success.
        accountManager.registerByMobile(context, username, verifyCode, password, new ResetPasswordCallback(this, username, password));
    }

}
