/*
 * Drives the auto-login dialog's countdown: each tick writes the remaining seconds into the
 * dialog's time text, and when time runs out it closes the dialog and reports a timeout to the
 * listener, if any.
 */
package com.valrovan.official.ui;

import android.os.CountDownTimer;

class AutoLoginCountDownTimer extends CountDownTimer {
    final AutoLoginDialog dialog;

    AutoLoginCountDownTimer(AutoLoginDialog dialog, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.dialog = dialog;
    }

    public void onFinish() {
        dialog.dismiss();
        if (dialog.listener != null)
            dialog.listener.onTimeout();
    }

    /**
     * The milliseconds left are shown rounded up to whole seconds. For example, 4500 shows 5.
     */
    public void onTick(long millisUntilFinished) {
        dialog.timeText.setText(String.valueOf((millisUntilFinished + 999) / 1000));
    }
}
