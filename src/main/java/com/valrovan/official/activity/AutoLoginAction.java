package com.valrovan.official.activity;

import com.valrovan.official.view.AutoLoginCountDownUI;

/**
 * When the countdown ends, auto login runs; cancelling does nothing.
 */
class AutoLoginAction implements AutoLoginCountDownUI.Action {

    final LoginActivity activity;

    AutoLoginAction(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCoutDownFinish() {
        activity.autoLoginPresenter.doAutoLogin();
    }

    @Override
    public void onCancel() {

    }

}
