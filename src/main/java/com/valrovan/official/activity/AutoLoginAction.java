/*
 * Bridges the auto-login dialog to the login screen: when the dialog times out, the screen's
 * auto-login presenter performs the login, while cancelling does nothing.
 */
package com.valrovan.official.activity;

import com.valrovan.official.ui.AutoLoginDialog;

class AutoLoginAction implements AutoLoginDialog.AutoLoginListener {

    final LoginActivity activity;

    AutoLoginAction(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeout() {
        activity.autoLoginPresenter.performAutoLogin();
    }

    @Override
    public void onCancel() {

    }

}
