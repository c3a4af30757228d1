/*
 * Handles the bind-status check made by LoginPresenter.forgotPassword. If the account has a bound
 * mobile, the user sees a toast and is sent to ForgotPwdActivity to recover by phone. Otherwise,
 * and also on any request error, the customer service page opens through
 * LoginPresenter.openCustomerService.
 */
package com.valrovan.official.contract.presenter;

import com.valrovan.official.activity.ForgotPwdActivity;
import com.valrovan.official.callback.Callback;
import com.valrovan.official.dto.IsBindMobileResponse;
import com.valrovan.official.exception.SdkException;
import com.valrovan.official.helper.ToastUtils;

class ForgotPasswordCallback implements Callback<IsBindMobileResponse> {
    final LoginPresenter presenter;

    ForgotPasswordCallback(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete(IsBindMobileResponse result) {
        handleBindCheck(result);
    }

    @Override
    public void onStart() {

    }

    public void handleBindCheck(IsBindMobileResponse response) {
        if (response.data.isBindMobile()) {
            ToastUtils.showToast(presenter.context, "账号已经绑定手机号，请使用手机找回密码。");
            ForgotPwdActivity.start(presenter.context);
        } else {
            presenter.openCustomerService();
        }
    }

    @Override
    public void onError(SdkException e) {
        // Errors show a fixed network-timeout message instead of the exception text, and still
        // fall back to customer service.
        presenter.view.showError("网络超时");
        presenter.openCustomerService();
    }
}
