package com.valrovan.official.exception;

/**
 * The server's answer could not be read.
 */
public class ResponseParseException extends SdkException {
    public ResponseParseException(int code, String message, String url, Throwable cause) {
        super(code, message, url, cause);
    }
}
