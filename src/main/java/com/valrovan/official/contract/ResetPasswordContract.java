/*
 * Reset-password contract: the view gets countdown ticks and the finish signal, the reset
 * credentials and the agreement state.
 */
package com.valrovan.official.contract;

public interface ResetPasswordContract {

    interface View extends BaseView {
        void onCountdownFinished();
        void onCountdownTick(int second);
        void onPasswordReset(String username, String password);

        boolean isAgreementAccepted();
    }

}
