/*
 * Connects the SDK's adapter calls to the official layer. init builds the app config from the
 * platform properties and runs InitManager, login and charge open the SDK's own activities, role
 * data goes to GameReporter, and logout clears the session held in AppConfig. init, login,
 * onCreate and onResume store the given activity in curActivity.
 */
package com.valrovan.official.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.valrovan.official.activity.LoginActivity;
import com.valrovan.official.activity.PActivity;
import com.valrovan.official.callback.Callback;
import com.valrovan.official.config.AppConfig;
import com.valrovan.official.dto.InitializeResponse;
import com.valrovan.official.exception.SdkException;
import com.valrovan.official.service.FloatManager;
import com.valrovan.official.service.GameReporter;
import com.valrovan.official.service.InitManager;
import com.valrovan.official.service.LoginManager;
import com.valrovan.sdk.core.SdkAdapter;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.vo.AppInfo;
import com.valrovan.sdk.vo.GameRoleBean;

import java.util.Properties;

import org.json.JSONObject;

/**
 * The default platform: the project's own channel, run by the official layer's screens and
 * services.
 */
public class Api extends SdkAdapter {
    /** The game's activity, which hosts what the SDK shows after its own screens close. */
    public static Activity curActivity;

    @Override
    public void init(Activity activity, Properties platformProperties, final CallbackHandler.OnInitListener listener) {
        curActivity = activity;
        // AppConfig.instance must be set before InitManager runs, because the initialize request
        // is made for the app held there.
        AppConfig.instance = new AppInfo(platformProperties.getProperty("ln_appid"),
                platformProperties.getProperty("ln_appkey"), platformProperties.getProperty("ln_fusion_ver"));
        InitManager.getInstance().init(activity, new Callback<InitializeResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(InitializeResponse result) {
                // listener may be null, and the result itself is not passed on, only the fact of
                // success.
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onError(SdkException e) {
                if (listener != null) {
                    // The SdkException's code and message are handed over unchanged.
                    listener.onFailure(e.getCode(), e.getMessage());
                }
            }
        });
    }

    /** The official login screen takes the user's input. */
    @Override
    public void login(Activity activity, String... args) {
        curActivity = activity;
        LoginActivity.startLoginActivity(activity);
    }

    @Override
    protected JSONObject buildLoginInfo(String... args) {
        // Returns an empty object whatever args holds.
        return new JSONObject();
    }

    @Override
    protected void charge(Context context, JsonObject params, CallbackHandler.OnChargeListener listener) {
        // The listener is stored globally before the pay screen opens, because the result is
        // reported later through CallbackHandler rather than returned here.
        CallbackHandler.setChargeListener(listener);
        // ext wins over cp_extension when both are present.
        String extension = params.has("ext") ? params.get("ext").getAsString() : params.get("cp_extension").getAsString();
        // Every other key must be present: a missing one makes get return null, and the call
        // throws. cp_amount is read as a long.
        PActivity.startPayActivity(context, params.get("cp_orderId").getAsString(), params.get("cp_goodName").getAsString(),
                params.get("cp_amount").getAsLong(), params.get("cp_serverNo").getAsString(),
                params.get("cp_roleId").getAsString(), params.get("cp_roleName").getAsString(),
                params.get("cp_rolelevel").getAsString(), extension, params.get("cp_isFixed").getAsBoolean());
    }

    @Override
    public void submitRoleData(Context context, GameRoleBean roleBean) {
        // No callback is passed, so the outcome of the report is not seen here.
        GameReporter.getInstance().collectRole(context, roleBean, null);
    }

    /** The user is logged out and the stored token dropped, so auto login does not bring it back. */
    @Override
    public void logout(Activity activity) {
        if (AppConfig.currentUser != null) {
            // The account is saved while currentUser is still set, before the lines below clear
            // it.
            LoginManager.getInstance(activity).saveAccount(AppConfig.currentUser);
        }
        AppConfig.loggedIn = false;
        AppConfig.currentUser = null;
        // The float is removed only when initialization has produced its result.
        if (AppConfig.hasInitResult()) {
            FloatManager.getInstance(activity).removeFloat();
        }
    }

    @Override
    public void exit(Activity activity, CallbackHandler.OnExitListener listener) {
        if (listener != null) {
            // Exit succeeds at once; nothing is shown or cleaned up first.
            listener.onSuccess();
        }
    }

    @Override
    public void onCreate(Activity activity) {
        curActivity = activity;
    }

    @Override
    public void onResume(Activity activity) {
        curActivity = activity;
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onBackPressed(Activity activity) {
    }

    @Override
    public void onConfigurationChanged(Activity activity) {
    }
}
