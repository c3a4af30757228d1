/*
 * Timer started by SendCodeCallback after a code is sent. Each tick reports the whole seconds left
 * to the reset-password view, and the finish event tells the view the countdown has ended.
 */
package com.valrovan.official.contract.presenter;

import android.os.CountDownTimer;

class CodeCountdown extends CountDownTimer {
    final SendCodeCallback callback;

    CodeCountdown(SendCodeCallback callback, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);

        this.callback = callback;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Milliseconds become whole seconds by integer division; for example, 59,400 ms left is
        // shown as 59.
        callback.presenter.view.onCountdownTick((int) millisUntilFinished / 1000);
    }

    @Override
    public void onFinish() {
        callback.presenter.view.onCountdownFinished();
    }
}
