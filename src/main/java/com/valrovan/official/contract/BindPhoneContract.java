/*
 * Phone-binding contract. The view reports bind success, shows a per-second countdown on the code
 * button and can reset that button. The presenter sends codes and submits the binding.
 */
package com.valrovan.official.contract;

import com.valrovan.official.dto.BaseResponse;

public interface BindPhoneContract {

    interface View extends BaseView {
        void onBindSuccess(BaseResponse response);

        void updateCountdown(int second);
        void onCodeSent();

        void resetCodeButton();
    }

    interface Presenter {
        void bindPhone(String username, String verifyCode, String password);
        void sendCode(String username);
    }

}
