/*
 * Callback for guest login. On success the returned user goes to the login view's onLoginSuccess,
 * not its guest hook, and errors show the exception message.
 */
package com.valrovan.official.contract.presenter;

import com.valrovan.official.callback.Callback;
import com.valrovan.official.exception.SdkException;
import com.valrovan.official.vo.UserBean;

class GuestLoginCallback implements Callback<UserBean> {
    final LoginPresenter presenter;

    GuestLoginCallback(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete(UserBean result) {
        handleLogin(result);
    }

    @Override
    public void onStart() {
    }

    public void handleLogin(UserBean user) {
        presenter.view.onLoginSuccess(user);
    }

    @Override
    public void onError(SdkException e) {
        presenter.view.showError(e.getMessage());
    }
}
