/*
 * Buffers error reports in a persistent key-value store named "error_log", uploads them later, and
 * sends game-role data to the server. reportError only writes to the store. reportCachedErrors,
 * which InitCallback calls after a successful init, posts one request per stored record, and
 * ErrorLogCallback deletes each record once its upload completes. Both upload paths depend on the
 * shared AppConfig init state.
 */
package com.valrovan.official.service;

import android.content.Context;

import com.valrovan.official.callback.Callback;
import com.valrovan.official.config.AppConfig;
import com.valrovan.official.dto.BaseRequest;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.exception.ErrorCodeException;
import com.valrovan.official.helper.KeyValueStore;
import com.valrovan.official.oknet.NetMsgHandler;
import com.valrovan.official.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.vo.GameRoleBean;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏角色、错误日志等信息上报管理器
 *
 */
public class GameReporter {
    private static GameReporter instance;

    private GameReporter() {}

    public static synchronized GameReporter getInstance() {
        if(instance == null) {
            instance = new GameReporter();
        }
        return instance;
    }

    /**
     * 记录错误日志
     *
     * @param context 上下文
     * @param errorInfo 错误信息
     * @param time 时间
     * @param networkType 网络类型
     */
    public void reportError(Context context, String errorInfo, String time, String networkType, boolean override) {
        // Stores the entry when is_all_log is on, or when both override and is_log are on; e.g.
        // is_all_log false, is_log true and override false skips it. Nothing is sent over the
        // network here.
        if(AppConfig.hasInitResult() && (AppConfig.serviceConfig.is_all_log || override) && (AppConfig.serviceConfig.is_all_log || AppConfig.serviceConfig.is_log)) {
            KeyValueStore cacheInfo = new KeyValueStore(context, "error_log");
            JSONObject errObj = new JSONObject();
            try {
                errObj.put("errorInfo", errorInfo);
                errObj.put("time", time);
                errObj.put("networkType", networkType);

                // The time string is the key, so two errors with the same time keep only the later
                // one; ErrorLogCallback deletes by this same key.
                cacheInfo.put(time, errObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 对于未能及时上报错误日志（没有网络连接、请求失败等），本(GameReporter)实例将在初始化成功后将缓存的错误日志上报
     *
     * @param context 上下文
     */
    @SuppressWarnings("unchecked")
    public void reportCachedErrors(Context context) {
        try {
            if(AppConfig.hasInitResult()) {
                KeyValueStore cacheInfo = new KeyValueStore(context, "error_log");

                // Each record gets its own non-cancellable task, so uploads run independently and
                // each record is deleted on its own.
                for(Iterator iterator = cacheInfo.getAll().values().iterator(); iterator.hasNext();) {
                    String record = (String) iterator.next();
                    JSONObject obj = new JSONObject(record);
                    OkHttpAsyncTask<BaseResponse> asyncTask = new OkHttpAsyncTask<BaseResponse>(new ErrorLogCallback(this, cacheInfo, obj), BaseResponse.class, context, false);
                    asyncTask.setCancelAble(false);
                    // A record without "time" throws here, and the catch below ends the loop,
                    // leaving the remaining records for a later pass.
                    BaseRequest request = NetMsgHandler.createReportBugRequest(context, obj.getString("time"), obj.optString("networkType"), obj.optString("errorInfo"));
                    asyncTask.execute(request);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 游戏角色采集，将游戏角色相关信息上报到服务器。
     *
     * @param context 上下文
     * @param bean 游戏角色信息
     * @param callback 回调接口
     */
    public void collectRole(Context context, GameRoleBean bean, Callback<BaseResponse> callback) {
        // Only InitCallback's success path sets state 2. Any other state reports error code -104
        // to the callback and sends nothing. bean must be non-null.
        if(AppConfig.initState != 2) {
            if(callback != null) {
                callback.onError(new ErrorCodeException(-104));
            }
            return;
        }
        OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<BaseResponse>(new CollectRoleCallback(this, callback), BaseResponse.class, context, false);
        task.setCancelAble(false);
        BaseRequest request = NetMsgHandler.createCollectRoleRequest(bean.getBalance(), bean.getChannel(), bean.getLevel(), bean.getMount(), bean.getPartyname(), bean.getRoleid(), bean.getRolename(), bean.getServer_id(), bean.getSex(), bean.getSword(), bean.getType(), bean.getVip());
        task.execute(request);

    }
}
