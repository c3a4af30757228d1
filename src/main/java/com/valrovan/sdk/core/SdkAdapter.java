/*
 * Base for platform adapters. It owns the shared login flow and the error guard around payment.
 * Each platform supplies how login arguments become the info JSON, how a charge is made, and every
 * lifecycle hook. Login runs as an OkHttpAsyncTask whose result passes through LoginCallback. The
 * request is built from SdkSession, so initialization must have set SdkSession.initResult before
 * login is called.
 */
package com.valrovan.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.valrovan.official.callback.Callback;
import com.valrovan.official.dto.BaseRequest;
import com.valrovan.official.dto.LoginResponse;
import com.valrovan.official.helper.BitmapUtil;
import com.valrovan.official.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.dto.LoginRequest;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.vo.GameRoleBean;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SdkAdapter {
    /**
     * Public entry point: the dialog auto-dismisses, the task is cancelable, and there is no extra
     * callback, so results reach the game only through CallbackHandler.
     */
    public void login(Activity activity, String... args) {
        this.login(activity, true, null, args);
    }

    protected void login(Activity activity, boolean autoDismiss, Callback<LoginResponse> callback, String... args) {

        // autoDismiss also decides, on the next line, whether the user may cancel the task.
        OkHttpAsyncTask<LoginResponse> loginTask = new OkHttpAsyncTask<>(new LoginCallback(this, callback), LoginResponse.class, activity, autoDismiss);
        loginTask.setCancelAble(autoDismiss);
        loginTask.execute(buildLoginRequest(activity, args));
    }

    /**
     * Dereferences SdkSession.initResult, so calling it before initialization throws a
     * NullPointerException.
     */
    protected LoginRequest buildLoginRequest(Context context, String... args) {

        JSONObject json;
        try {
            // If the subclass fails to encode its login info, an empty JSON object "{}" is sent
            // instead of aborting the login.
            json = buildLoginInfo(args);
        } catch (JSONException e) {
            e.printStackTrace();
            json = new JSONObject();
        }
        LoginRequest request = new LoginRequest();
        request.setAccess_token(SdkSession.initResult.getAccessToken());
        request.setApiUrl("/sdk/user/login");
        request.setAppsecret(SdkSession.appSecret);
        request.setInfo(json.toString());
        request.setNetwork(BitmapUtil.getNetwork(context));
        // Request time as milliseconds since the epoch, written as a decimal string.
        request.setTime(String.valueOf(System.currentTimeMillis()));
        request.setVersion(SdkConfig.sdkVersion);
        request.setVer(SdkSession.appVersion);
        return request;
    }

    /**
     * Subclasses encode the platform-specific arguments passed to login into the JSON sent as the
     * request's info field.
     */
    protected abstract JSONObject buildLoginInfo(String... args) throws JSONException;

    /**
     * Any exception thrown by charge, including one caused by malformed params, becomes failure
     * code -203 for the listener. With a null listener, the exception is dropped without being
     * printed.
     */
    public void pay(final Context context, final JsonObject params, final CallbackHandler.OnChargeListener listener) {
        try {
            charge(context, params, listener);
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailure(-203, "解析下单参数失败，请联系客服");
                e.printStackTrace();
            }
        }
    }

    protected abstract void charge(Context context, JsonObject params, CallbackHandler.OnChargeListener listener);

    public abstract void submitRoleData(Context context, GameRoleBean roleBean);

    public abstract void init(Activity activity, Properties platformProperties, CallbackHandler.OnInitListener listener);

    public abstract void exit(Activity activity, CallbackHandler.OnExitListener listener);

    public abstract void logout(Activity activity);

    public abstract void onCreate(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onNewIntent(Intent intent);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onBackPressed(Activity activity);

    public abstract void onConfigurationChanged(Activity activity);
}
