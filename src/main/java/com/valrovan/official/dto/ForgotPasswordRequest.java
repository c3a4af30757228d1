package com.valrovan.official.dto;

/**
 * The same fields as MobileRegRequest.
 */
public class ForgotPasswordRequest extends MobileRegRequest {
}
