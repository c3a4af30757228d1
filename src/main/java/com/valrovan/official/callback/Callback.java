package com.valrovan.official.callback;

import com.valrovan.official.exception.SdkException;

/**
 * Result of an asynchronous call: onStart first, then onComplete or onError.
 */
public interface Callback<T> {
    void onStart();

    void onComplete(T result);

    void onError(SdkException e);
}
