/*
 * Starts the auto-login countdown only once the dialog is on screen, so no time elapses before the
 * user sees it.
 */
package com.valrovan.official.ui;

import android.content.DialogInterface;

class ShowStartListener implements DialogInterface.OnShowListener {
    final AutoLoginDialog dialog;

    ShowStartListener(AutoLoginDialog dialog) {
        this.dialog = dialog;
    }

    public void onShow(DialogInterface dialogInterface) {
        dialog.countDownTimer.start();
    }
}
