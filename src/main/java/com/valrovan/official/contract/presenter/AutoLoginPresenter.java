/*
 * Presenter that decides whether a saved user can be logged in automatically. tryAutoLogin is a
 * synchronous check: if AppConfig is initialized and LoginManager reports auto-login available, it
 * hands the current user straight to the view and returns true. performAutoLogin sends a real
 * auto-login request instead, and its result arrives through AutoLoginCallback.
 */
package com.valrovan.official.contract.presenter;

import android.content.Context;

import com.valrovan.official.config.AppConfig;
import com.valrovan.official.contract.AutoLoginContract;
import com.valrovan.official.service.LoginManager;

public class AutoLoginPresenter implements AutoLoginContract.Presenter {
    /**
     * Package-visible so AutoLoginCallback can report results to the view.
     */
    AutoLoginContract.View view;

    private Context context;
    private LoginManager accountManager;

    public AutoLoginPresenter(Context context, AutoLoginContract.View view) {
        this.context = context;
        this.view = view;
        accountManager = LoginManager.getInstance(context);
    }

    @Override
    public void performAutoLogin() {
        // When auto-login is unavailable nothing is sent and the view gets no callback.
        if (accountManager.isAutoLoginAvailable(context)) {
            accountManager.autoLogin(context, accountManager.getCurrentUser(context), new AutoLoginCallback(this));
        }
    }

    @Override
    public boolean tryAutoLogin() {
        boolean result = false;
        if (AppConfig.isInitialized() && accountManager.isAutoLoginAvailable(context)) {
            view.onAutoLoginSuccess(accountManager.getCurrentUser(context));
            result = true;
        }

        return result;
    }

}
