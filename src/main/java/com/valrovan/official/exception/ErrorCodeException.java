package com.valrovan.official.exception;

/**
 * An error the SDK raises itself, known by its code alone.
 */
public class ErrorCodeException extends SdkException {
    public ErrorCodeException(int code) {
        super(code, code == -104 ? "sdk未初始化" : "未知异常");
    }
}
