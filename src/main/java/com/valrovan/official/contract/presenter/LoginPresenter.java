/*
 * Presenter behind the login screen, covering account login, guest login and forgot-password
 * routing through the shared LoginManager. Account login validates first and submits only when
 * every check passes. Guest login reuses autoLogin with a stored token user. Forgot-password
 * either goes straight to customer service or asks the server whether the account has a bound
 * phone.
 */
package com.valrovan.official.contract.presenter;

import android.content.Context;
import android.util.Pair;

import com.valrovan.official.activity.FloatMenuWebViewActivity;
import com.valrovan.official.config.AppConfig;
import com.valrovan.official.contract.LoginContract;
import com.valrovan.official.helper.StringUtils;
import com.valrovan.official.helper.ToastUtils;
import com.valrovan.official.service.LoginManager;
import com.valrovan.official.vo.UserBean;

import java.util.List;

public class LoginPresenter implements LoginContract.Presenter {
    /**
     * Context and view are package-visible because the callbacks read them.
     */
    Context context;
    LoginContract.View view;
    private LoginManager accountManager;

    public LoginPresenter(Context context, LoginContract.View view) {
        this.context = context;
        this.view = view;
        accountManager = LoginManager.getInstance(context);
    }

    @Override
    public void login(String username, String password) {
        // validateCredentials gives one (valid, message) pair per check. The loop shows the first
        // failing message and returns, so only the earliest error appears and no request is sent.
        final List<Pair<Boolean, String>> vps = accountManager.validateCredentials(username, password);

        for (int i = 0; i < vps.size(); ++i) {
            Pair<Boolean, String> vp = vps.get(i);

            if (!vp.first) {
                view.showError(vp.second);
                return;
            }
        }

        accountManager.loginByAccount(context, username, password, new LoginCallback(this));
    }

    @Override
    public void guestLogin() {
        final UserBean user = accountManager.loadTokenUser(context);

        // A null token user means there is no guest session to use, so a fixed error is shown
        // instead of sending a request.
        if (user == null) {
            view.showError("游客登录没开启或已使用过游客登录！");
        } else {

            accountManager.autoLogin(context, user, new GuestLoginCallback(this));
        }
    }

    @Override
    public boolean isAgreementAccepted() {
        return accountManager.isLoggedIn();
    }

    @Override
    public void forgotPassword(String username) {
        // An empty username cannot be looked up, so the user is told the account has no bound
        // phone and is sent to customer service directly.
        if (StringUtils.isEmpty(username)) {
            ToastUtils.showToast(context, "账号未绑定手机号，请联系客服找回密码。");
            openCustomerService();
        } else {
            accountManager.fetchBindStatus(context, username, new ForgotPasswordCallback(this));
        }
    }

    public void openCustomerService() {
        // Without a serviceConfig there is no customer URL, so a toast reporting failed
        // initialization is shown. Otherwise the configured customer_url opens in
        // FloatMenuWebViewActivity.
        if(AppConfig.serviceConfig == null) {
            ToastUtils.showToast(context, "程序初始化失败");
        } else {

            final String url = AppConfig.serviceConfig.customer_url;
            FloatMenuWebViewActivity.start(context, url);
        }
    }
}
