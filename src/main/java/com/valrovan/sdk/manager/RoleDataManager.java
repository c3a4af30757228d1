/*
 * Posts one GameRoleBean to the fusion server as a role request; the singleton keeps no state.
 */
package com.valrovan.sdk.manager;

import android.content.Context;

import com.valrovan.official.callback.Callback;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.oknet.NetMsgHandler;
import com.valrovan.official.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.vo.GameRoleBean;

/**
 * Submits the game role to the fusion server.
 */
public class RoleDataManager {
    private static RoleDataManager instance;

    public static synchronized RoleDataManager getInstance() {
        if (instance == null) {
            instance = new RoleDataManager();
        }
        return instance;
    }

    public void submitRoleData(Context context, GameRoleBean bean, Callback<BaseResponse> callback) {
        // With the false flag, as HttpCoreTest shows for the same task, a network failure reaches
        // the callback as code -100 rather than opening a retry dialog.
        new OkHttpAsyncTask<BaseResponse>(callback, BaseResponse.class, context, false).execute(NetMsgHandler.createFusionRoleRequest(bean));
    }
}
