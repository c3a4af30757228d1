/*
 * Account-list contract: the presenter lists current and history accounts, removes one by key and
 * refreshes the views.
 */
package com.valrovan.official.contract;

import com.valrovan.official.vo.UserBean;

import java.util.List;

public interface UserListContract {

    interface View extends UserView {}

    interface Presenter {
        List<UserBean> getAccounts();
        List<UserBean> getHistoryAccounts();
        boolean removeAccount(String key);
        void refreshAccounts();
    }

}
