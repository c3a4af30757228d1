package com.valrovan.official.ui;

import android.os.CountDownTimer;
import android.widget.TextView;

class AutoLoginCountDownTimer extends CountDownTimer {
    final AutoLoginDialog dialog;

    AutoLoginCountDownTimer(AutoLoginDialog autologindialog, long l, long l1) {
        super(l, l1);
        dialog = autologindialog;
    }

    /**
     * Dismisses first, so the listener sees the dialog already closed when onTimeout runs.
     */
    public void onFinish() {
        dialog.dismiss();
        if (dialog.listener != null)
            dialog.listener.onTimeout();
    }

    /**
     * l is the milliseconds left, shown rounded up to whole seconds. For example, 4500 shows 5.
     */
    public void onTick(long l) {
        TextView textview = dialog.timeText;
        StringBuilder stringbuilder = new StringBuilder();
        textview.setText(stringbuilder.append("").append((int)((l + 999) / 1000)).toString());
    }
}
