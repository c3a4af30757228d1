package com.valrovan.official.dto;

/**
 * ret 0 with a message is success; anything else carries the server's error.
 */
public class BaseResponse {
    public int ret;
    public String msg;
}
