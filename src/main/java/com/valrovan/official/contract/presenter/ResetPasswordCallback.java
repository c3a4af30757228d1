/*
 * Callback for the request VerifyCodePresenter.resetPassword makes. It keeps the phone and
 * password so that, on success, the view's onPasswordReset receives them; the response body is not
 * read. Errors show the exception message.
 */
package com.valrovan.official.contract.presenter;

import com.valrovan.official.callback.Callback;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.exception.SdkException;

class ResetPasswordCallback implements Callback<BaseResponse> {
    final VerifyCodePresenter presenter;
    final String phone;
    final String password;

    ResetPasswordCallback(VerifyCodePresenter presenter, String phone, String password) {
        this.presenter = presenter;
        this.phone = phone;
        this.password = password;
    }

    @Override
    public void onComplete(BaseResponse result) {
        handleResetSuccess(result);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onError(SdkException e) {
        presenter.view.showError(e.getMessage());
    }

    public void handleResetSuccess(BaseResponse response) {
        presenter.view.onPasswordReset(phone, password);
    }
}
