/*
 * Removes one cached error-log entry from the store once the server accepts its upload. The key is
 * the record's "time" field, the same key GameReporter.reportError stores it under. Starts and
 * errors are ignored, so an entry that fails to send stays cached for the next reportCachedErrors
 * pass.
 */
package com.valrovan.official.service;

import com.valrovan.official.callback.Callback;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.exception.SdkException;
import com.valrovan.official.helper.KeyValueStore;

import org.json.JSONException;
import org.json.JSONObject;

class ErrorLogCallback implements Callback<BaseResponse> {

    final KeyValueStore logStore;

    final JSONObject logObject;

    final GameReporter outer;

    ErrorLogCallback(GameReporter outer, KeyValueStore cacheInfo, JSONObject obj) {
        this.outer = outer;
        this.logStore = cacheInfo;
        this.logObject = obj;
    }

    @Override
    public void onStart() {}

    @Override
    public void onComplete(BaseResponse response) {
        handleResponse(response);
    }

    @Override
    public void onError(SdkException error) {}
    
    public void handleResponse(BaseResponse response) {
        try {
            // A record without "time" throws here, and the exception is only printed, so the entry
            // is left in place.
            logStore.remove(logObject.getString("time"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
