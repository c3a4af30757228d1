/*
 * Sends the fusion order request of one charge on an OkHttpAsyncTask and hands the caller's
 * callback to the task unchanged, so it hears the parsed OrderResponse or the error; the singleton
 * keeps no state.
 */
package com.valrovan.sdk.manager;

import android.content.Context;

import com.valrovan.official.callback.Callback;
import com.valrovan.official.oknet.NetMsgHandler;
import com.valrovan.official.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.dto.OrderResponse;
import com.valrovan.sdk.log.SdkLog;

/**
 * Creates the fusion order of a repackaged charge.
 */
public class OrderManager {
    private static OrderManager instance;

    public static synchronized OrderManager getInstance(Context context) {
        if (instance == null) {
            instance = new OrderManager();
        }
        return instance;
    }

    public void createOrder(Context context, long amount, String extension, String roleLevel, String orderId,
                            String goodName, String roleId, String roleName, String serverId,
                            Callback<OrderResponse> callback, boolean debug) {
        // debug only adds this log line, and SdkLog still drops it unless SdkConfig.logEnabled is
        // on.
        if (debug) {
            SdkLog.i("OrderManager", "createOrder, orderId = " + orderId + ", amount = " + amount + ", serverId = " + serverId);
        }
        // The arguments go in the request builder's own order, not in this method's parameter
        // order.
        new OkHttpAsyncTask<OrderResponse>(callback, OrderResponse.class, context).execute(
                NetMsgHandler.createFusionOrderRequest(orderId, goodName, amount, serverId, roleId, roleName, roleLevel, extension));
    }
}
