package com.valrovan.official.dto;

/**
 * The same fields as EmailRegRequest.
 */
public class LoginByEmailRequest extends EmailRegRequest {
}
