package com.valrovan.sdk.open;

import com.valrovan.official.vo.PayResult;

/**
 * The listeners through which a game hears the SDK's results. Login results go to the listener
 * the game set; charge results go to the listener of the charge in progress.
 */
public class CallbackHandler {

    public interface OnInitListener {
        void onSuccess();

        void onFailure(int errorCode, String errorMsg);
    }

    public interface OnLoginListener {
        void onSuccess(String account, String unionUid, String token);

        void onFailure(int errorCode, String errorMsg);
    }

    public interface OnChargeListener {
        void onSuccess(PayResult result);

        void onFailure(int errorCode, String errorMsg);
    }

    public interface OnExitListener {
        void onSuccess();
    }

    private static OnLoginListener sLoginListener;

    private static OnChargeListener sChargeListener;

    public static void setLoginListener(OnLoginListener listener) {
        sLoginListener = listener;
    }

    /** The charge now on screen reports to this listener. */
    public static void setChargeListener(OnChargeListener listener) {
        sChargeListener = listener;
    }

    public static void onLoginSuccess(String account, String unionUid, String token) {
        if (sLoginListener != null) {
            sLoginListener.onSuccess(account, unionUid, token);
        }
    }

    public static void onLoginFailure(int errorCode, String errorMsg) {
        if (sLoginListener != null) {
            sLoginListener.onFailure(errorCode, errorMsg);
        }
    }

    public static void onChargeSuccess(PayResult result) {
        if (sChargeListener != null) {
            sChargeListener.onSuccess(result);
        }
    }

    public static void onChargeFailure(int errorCode, String errorMsg) {
        if (sChargeListener != null) {
            sChargeListener.onFailure(errorCode, errorMsg);
        }
    }
}
