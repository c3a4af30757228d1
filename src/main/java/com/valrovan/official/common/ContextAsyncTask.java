package com.valrovan.official.common;

import android.content.Context;
import android.os.AsyncTask;

/**
 * AsyncTask that keeps the context it was made for.
 */
public class ContextAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    protected Context mContext;

    /** Whether a stop of the game may cancel this task; a task nothing marks is not cancelled. */
    protected boolean cancelAble = false;

    public ContextAsyncTask(Context context) {
        mContext = context;
    }

    public void setCancelAble(boolean cancelAble) {
        this.cancelAble = cancelAble;
    }

    @Override
    protected Result doInBackground(Params... params) {
        return null;
    }
}
