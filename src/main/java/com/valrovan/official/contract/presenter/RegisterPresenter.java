/*
 * Presenter for account registration. It checks agreement acceptance on the view, then runs the
 * LoginManager credential checks, stopping with a message at the first failure. Only then does it
 * submit the registration, with a RegisterCallback carrying the same credentials.
 */
package com.valrovan.official.contract.presenter;

import android.content.Context;
import android.util.Pair;

import com.valrovan.official.contract.RegisterContract;
import com.valrovan.official.service.LoginManager;

import java.util.List;

public class RegisterPresenter {
    RegisterContract.View view;

    private Context context;
    private LoginManager accountManager;

    public RegisterPresenter(Context context, RegisterContract.View view) {
        this.context = context;
        this.view = view;
        accountManager = LoginManager.getInstance(context);
    }

    public void register(String username, String password) {
        // The agreement check comes first, so no validation or request happens until the user
        // accepts it.
        if (!view.isAgreementAccepted()) {
            view.showError("请同意用户协议");
            return;
        }

        final List<Pair<Boolean, String>> vps = accountManager.validateCredentials(username, password);

        for (int i = 0; i < vps.size(); ++i) {
            Pair<Boolean, String> vp = vps.get(i);
            if (!vp.first) {
                view.showError(vp.second);
                return;
            }
        }

        accountManager.register(context, username, password, new RegisterCallback(this, username, password));
    }

}
