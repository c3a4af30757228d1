/*
 * Web view client for the notice screen that leaves every URL loading decision to the default
 * WebViewClient behaviour.
 */
package com.valrovan.official.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class NoticeWebViewClient extends WebViewClient {

    final NoticeDialogActivity activity;

    NoticeWebViewClient(NoticeDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }
}
