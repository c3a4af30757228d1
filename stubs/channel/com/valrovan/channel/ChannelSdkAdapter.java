package com.valrovan.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.valrovan.sdk.core.SdkAdapter;
import com.valrovan.sdk.core.SdkSession;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.vo.GameRoleBean;

import java.util.Properties;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN for a channel's adapter, which the channel's own package supplies in a real repackaged
 * game. Its init succeeds; its login is a device's channel user, whose id and a fresh channel
 * token go to SdkAdapter.login and so to /sdk/user/login; its pay answers unpaid.
 */
public class ChannelSdkAdapter extends SdkAdapter {

    @Override
    public void login(Activity activity, String... args) {
        String user = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        super.login(activity, user == null ? "device" : user, UUID.randomUUID().toString());
    }

    @Override
    protected JSONObject buildLoginInfo(String... args) throws JSONException {
        JSONObject info = new JSONObject();
        info.put("channel", SdkSession.channelId);
        info.put("uid", args[0]);
        info.put("token", args[1]);
        return info;
    }

    @Override
    protected void charge(Context context, JsonObject params, CallbackHandler.OnChargeListener listener) {
        if (listener != null) {
            listener.onFailure(-106, "渠道订单 " + params.get("order_id").getAsString() + " 未支付");
        }
    }

    @Override
    public void init(Activity activity, Properties platformProperties, CallbackHandler.OnInitListener listener) {
        listener.onSuccess();
    }

    /** The role the game last submitted, as the channel's own SDK would keep it. */
    public GameRoleBean role;

    @Override
    public void submitRoleData(Context context, GameRoleBean roleBean) {
        role = roleBean;
    }

    @Override
    public void exit(Activity activity, CallbackHandler.OnExitListener listener) {
        listener.onSuccess();
    }

    @Override
    public void logout(Activity activity) {
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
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
