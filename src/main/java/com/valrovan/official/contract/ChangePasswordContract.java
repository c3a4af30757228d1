/*
 * Change-password contract: the view shows the current account and reports login results, and the
 * presenter submits the new password.
 */
package com.valrovan.official.contract;

import com.valrovan.official.vo.UserBean;

public interface ChangePasswordContract {

    interface View extends UserView {
        void showCurrentAccount(UserBean user);
    }

    interface Presenter {
        void changePassword(String username, String password);
    }

}
