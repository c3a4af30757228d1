/*
 * Runs on the Timer's background thread, so it only posts HideRunnable to the main looper, where
 * views may be changed.
 */
package com.valrovan.official.ui;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

class HideTimerTask extends TimerTask {
    final FloatMenuView owner;

    HideTimerTask(FloatMenuView owner) {
        this.owner = owner;
    }

    public void run() {
        new Handler(Looper.getMainLooper()).post(new HideRunnable(this));
    }
}
