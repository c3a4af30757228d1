/*
 * Chrome client for the notice screen's web view. It holds the activity, but progress updates only
 * go to the default handling.
 */
package com.valrovan.official.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class NoticeWebChromeClient extends WebChromeClient {

    final NoticeDialogActivity activity;

    NoticeWebChromeClient(NoticeDialogActivity noticeDialogActivity) {
        activity = noticeDialogActivity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress){
        super.onProgressChanged(view, newProgress);
    }
}
