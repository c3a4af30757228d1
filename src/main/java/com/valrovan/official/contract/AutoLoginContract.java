/*
 * Pairs an auto-login view, which is told the restored user, with a presenter that checks for
 * auto-login and performs it.
 */
package com.valrovan.official.contract;

import com.valrovan.official.vo.UserBean;

public interface AutoLoginContract {

    interface View extends UserView {
        void onAutoLoginSuccess(UserBean user);
    }

    interface Presenter {
        boolean tryAutoLogin();
        void performAutoLogin();
    }

}
