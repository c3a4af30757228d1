/*
 * Wraps a caller's optional login callback so that every login result also reaches the SDK-wide
 * handlers. Start, completion and error events go first to the wrapped callback when one is
 * present. Failures and successes are then reported through CallbackHandler, and a success also
 * records the union uid in SdkSession.
 */
package com.valrovan.sdk.core;

import com.valrovan.official.callback.Callback;
import com.valrovan.official.dto.LoginResponse;
import com.valrovan.official.exception.SdkException;
import com.valrovan.sdk.open.CallbackHandler;

/**
 * 登录回调
 *
 */
class LoginCallback implements Callback<LoginResponse> {
    final SdkAdapter owner;
    final Callback<LoginResponse> callback;

    LoginCallback(SdkAdapter owner, Callback<LoginResponse> callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onComplete(LoginResponse data) {
        handleLoginResponse(data);
    }

    @Override
    public void onStart() {
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    public void onError(SdkException e) {
        if (callback != null) {
            callback.onError(e);
        }
        // Reported after the wrapped callback, and also when none was supplied.
        CallbackHandler.onLoginFailure(e.getCode(), e.getMessage());
    }

    public void handleLoginResponse(LoginResponse resultBean) {

        // The wrapped callback runs before SdkSession.unionUid is updated, so it still sees the
        // previous value there.
        if (callback != null) {
            callback.onComplete(resultBean);
        }

        SdkSession.unionUid = resultBean.data.getUnion_uid();
        CallbackHandler.onLoginSuccess(resultBean.data.getAccount(), resultBean.data.getUnion_uid(), resultBean.data.getLogin_token());
    }
}
