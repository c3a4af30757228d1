package com.valrovan.official.ui;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

class HideTimerTask extends TimerTask {
    final FloatMenuView owner;

    HideTimerTask(FloatMenuView view) {
        super();
        owner = view;
    }

    /**
     * Timer threads have no looper and must not touch views, so the hide work is posted to the
     * main thread.
     */
    public void run() {
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable runnable = new HideRunnable(this);
        handler.post(runnable);
    }
}
