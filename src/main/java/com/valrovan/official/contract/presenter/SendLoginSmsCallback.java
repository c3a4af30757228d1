/*
 * Callback for a sent login code: it starts a one-minute countdown on the bind-phone View and
 * reports failures through showError.
 */
package com.valrovan.official.contract.presenter;

import android.os.CountDownTimer;

import com.valrovan.official.callback.Callback;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.exception.SdkException;

/**
 * Once the code is sent, the send button counts down 60 seconds before it can send again.
 */
class SendLoginSmsCallback implements Callback<BaseResponse> {
    final BindPhonePresenter presenter;

    SendLoginSmsCallback(BindPhonePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete(BaseResponse result) {
        // The response is not read; any completion starts the countdown.
        startCountdown(result);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onError(SdkException e) {
        presenter.view.showError(e.getMessage());
    }

    public void startCountdown(BaseResponse response) {
        presenter.view.onCodeSent();
        // 60000 ms with a tick every 1000 ms. Each successful send makes a new timer, and nothing
        // here cancels one.
        new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The cast happens before the division, and integer division drops the remainder:
                // 59400 ms left shows 59.
                presenter.view.updateCountdown((int) millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                presenter.view.resetCodeButton();
            }
        }.start();
    }
}
