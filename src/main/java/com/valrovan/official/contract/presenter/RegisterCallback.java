/*
 * Callback for RegisterPresenter.register. It keeps the submitted username and password so that,
 * on success, the view gets them back through onRegisterSuccess; the response body is not read.
 * Errors show the exception message.
 */
package com.valrovan.official.contract.presenter;

import com.valrovan.official.callback.Callback;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.exception.SdkException;

class RegisterCallback implements Callback<BaseResponse> {
    final String username;
    final String password;
    final RegisterPresenter presenter;

    RegisterCallback(RegisterPresenter presenter, String username, String password) {
        this.presenter = presenter;
        this.username = username;
        this.password = password;
    }

    @Override
    public void onComplete(BaseResponse result) {
        handleRegisterSuccess(result);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onError(SdkException e) {
        presenter.view.showError(e.getMessage());
    }

    public void handleRegisterSuccess(BaseResponse response) {
        presenter.view.onRegisterSuccess(username, password);
    }
}
