/*
 * Callback for the request made by BindPhonePresenter.bindPhone. On success the server response
 * goes unchanged to the view's onBindSuccess, and errors show the exception message.
 */
package com.valrovan.official.contract.presenter;

import com.valrovan.official.callback.Callback;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.exception.SdkException;

class BindPhoneCallback implements Callback<BaseResponse> {
    final BindPhonePresenter presenter;

    BindPhoneCallback(BindPhonePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete(BaseResponse result) {
        handleBindSuccess(result);
    }

    @Override
    public void onStart() {}

    public void handleBindSuccess(BaseResponse response) {
        presenter.view.onBindSuccess(response);
    }

    @Override
    public void onError(SdkException e) {
        presenter.view.showError(e.getMessage());
    }
}
