/*
 * Finishes the notice activity whenever the view it is attached to is clicked.
 */
package com.valrovan.official.activity;

import android.view.View;

class NoticeCloseListener implements View.OnClickListener {

    final NoticeDialogActivity activity;

    NoticeCloseListener(NoticeDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
