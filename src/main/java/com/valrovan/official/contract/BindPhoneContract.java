package com.valrovan.official.contract;

import com.valrovan.official.dto.BaseResponse;

public interface BindPhoneContract {

    interface View extends BaseView {
        void onBindSuccess(BaseResponse response);

        void updateCountdown(int second);
        void resetCodeButton();

        void hideLoading();
    }

    interface Presenter {
        void bindPhone(String username, String verifyCode, String password);
        void sendCode(String username);
    }

}
