package com.valrovan.official.exception;

/**
 * Base of the SDK's errors: a numeric code, a message and, where known, the API path.
 */
public class SdkException extends Exception {
    private final int code;
    private final String url;

    public SdkException(int code, String message) {
        this(code, message, null, null);
    }

    public SdkException(int code, String message, String url, Throwable cause) {
        super(message, cause);
        this.code = code;
        this.url = url;
    }

    public int getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }
}
