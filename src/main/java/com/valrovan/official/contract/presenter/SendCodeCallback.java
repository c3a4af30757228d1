/*
 * Callback for the SMS code request sent by VerifyCodePresenter.sendCode. When the request
 * completes it starts a CodeCountdown that drives the view's countdown display. Errors show the
 * exception message and start no countdown.
 */
package com.valrovan.official.contract.presenter;

import com.valrovan.official.callback.Callback;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.exception.SdkException;

class SendCodeCallback implements Callback<BaseResponse> {
    final VerifyCodePresenter presenter;

    SendCodeCallback(VerifyCodePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete(BaseResponse result) {
        startCountdown(result);
    }

    @Override
    public void onStart() {}

    @Override
    public void onError(SdkException e) {
        presenter.view.showError(e.getMessage());
    }

    public void startCountdown(BaseResponse response) {
        // 60,000 ms in total with 1,000 ms ticks, so the view counts down once per second for a
        // minute.
        new CodeCountdown(this, 1000 * 60, 1000).start();
    }
}
