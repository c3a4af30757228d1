package com.valrovan.official.exception;

/**
 * An error answered by the server, or a failed HTTP call.
 */
public class ApiException extends SdkException {
    public ApiException(int code, String message) {
        super(code, message);
    }

    public ApiException(int code, String message, String url, Throwable cause) {
        super(code, message, url, cause);
    }
}
