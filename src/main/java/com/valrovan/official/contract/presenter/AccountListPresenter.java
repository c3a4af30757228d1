/*
 * Presenter for an account list. It reads, removes and refreshes stored accounts through the
 * shared LoginManager instance. Reads and removal pass straight through to LoginManager, while
 * refreshAccounts pushes state out to two separate views. Both views must be supplied at
 * construction, because refreshAccounts calls each one directly.
 */
package com.valrovan.official.contract.presenter;

import android.content.Context;

import com.valrovan.official.contract.ChangePasswordContract;
import com.valrovan.official.contract.LoginContract;
import com.valrovan.official.contract.UserListContract;
import com.valrovan.official.service.LoginManager;
import com.valrovan.official.vo.UserBean;

import java.util.List;

public class AccountListPresenter implements UserListContract.Presenter {

    private Context context;
    private LoginContract.View loginView;
    private ChangePasswordContract.View changePasswordView;
    private LoginManager accountManager;

    public AccountListPresenter(Context context,
                                LoginContract.View loginView,
                                ChangePasswordContract.View changePasswordView) {
        this.context = context;
        this.loginView = loginView;
        this.changePasswordView = changePasswordView;
        accountManager = LoginManager.getInstance(context);
    }

    @Override
    public List<UserBean> getAccounts() {
        return accountManager.getAccounts();
    }

    @Override
    public List<UserBean> getHistoryAccounts() {
        // History accounts are the phone accounts held by LoginManager.
        return accountManager.getPhoneAccounts();
    }

    @Override
    public boolean removeAccount(String key) {
        return accountManager.deleteAccount(key);
    }

    @Override
    public void refreshAccounts() {
        // The login view receives the last account through its guest-login success hook, and the
        // change-password view receives the latest account. These are two distinct LoginManager
        // queries.
        loginView.onGuestLoginSuccess(accountManager.getLastAccount());
        changePasswordView.showCurrentAccount(accountManager.getLatestAccount());
    }

}
