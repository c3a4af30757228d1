/*
 * View contract adding a successful-login callback that carries the user to BaseView.
 */
package com.valrovan.official.contract;

import com.valrovan.official.vo.UserBean;

public interface UserView extends BaseView {
        void onLoginSuccess(UserBean user);
    }
