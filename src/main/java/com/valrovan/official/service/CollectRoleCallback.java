/*
 * Forwards the role-report events unchanged to the caller's callback, which may be null; in that
 * case each event is dropped.
 */
package com.valrovan.official.service;

import com.valrovan.official.callback.Callback;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.exception.SdkException;

class CollectRoleCallback implements Callback<BaseResponse> {
    final GameReporter outer;

    final Callback<BaseResponse> callback;

    CollectRoleCallback(GameReporter outer, Callback<BaseResponse> callback) {
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public void onStart() {
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    public void onComplete(BaseResponse response) {
        // The server's response is passed on as it is, with no checks of its own.
        if (callback != null) {
            callback.onComplete(response);
        }
    }

    @Override
    public void onError(SdkException error) {
        if (callback != null) {
            callback.onError(error);
        }
    }
}
