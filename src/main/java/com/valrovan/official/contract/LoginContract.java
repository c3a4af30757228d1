/*
 * Login contract. The view adds a guest-login success hook to the shared login view. The presenter
 * covers account login, guest login, the agreement check and forgot-password routing.
 */
package com.valrovan.official.contract;

import com.valrovan.official.vo.UserBean;

public interface LoginContract {

    interface View extends UserView {
        void onGuestLoginSuccess(UserBean user);
    }

    interface Presenter {
        void login(String username, String password);
        void guestLogin();
        boolean isAgreementAccepted();
        void forgotPassword(String username);
    }

}
