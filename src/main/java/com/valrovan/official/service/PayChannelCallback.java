/*
 * Forwards the channel-list events to the caller's callback and converts the response on success;
 * a null caller callback makes every event a no-op.
 */
package com.valrovan.official.service;

import android.content.Context;

import com.valrovan.official.callback.Callback;
import com.valrovan.official.dto.PayChannelListResponse;
import com.valrovan.official.exception.SdkException;
import com.valrovan.official.vo.PayChannel;

/**
 * Turns the server's channel list into a PayChannel for the caller.
 */
class PayChannelCallback implements Callback<PayChannelListResponse> {
    final PayManager outer;

    final Callback<PayChannel> callback;

    final Context context;

    PayChannelCallback(PayManager outer, Callback<PayChannel> callback, Context context) {
        this.outer = outer;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onStart() {
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    public void onComplete(PayChannelListResponse response) {
        if (callback != null) {
            // PayChannel.parse runs only when there is a callback to receive its result, and it
            // gets the stored context along with the response.
            callback.onComplete(PayChannel.parse(context, response));
        }
    }

    @Override
    public void onError(SdkException error) {
        if (callback != null) {
            // Errors pass through unchanged, code and message included.
            callback.onError(error);
        }
    }
}
