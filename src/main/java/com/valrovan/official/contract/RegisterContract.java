/*
 * Registration contract: the view reports the new credentials and whether the agreement is
 * accepted.
 */
package com.valrovan.official.contract;

public interface RegisterContract {

    interface View extends BaseView {
        void onRegisterSuccess(String username, String password);

        boolean isAgreementAccepted();
    }

}
