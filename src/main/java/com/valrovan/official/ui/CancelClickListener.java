/*
 * Handles the auto-login cancel button: stops the countdown so onTimeout cannot fire later, tells
 * the listener about the cancel, then closes the dialog.
 */
package com.valrovan.official.ui;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final AutoLoginDialog dialog;

    CancelClickListener(AutoLoginDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        if (dialog.countDownTimer != null)
            dialog.countDownTimer.cancel();
        if (dialog.listener != null)
            dialog.listener.onCancel();
        dialog.dismiss();
        dialog.countDownTimer.cancel();
    }
}
