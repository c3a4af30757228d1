package com.valrovan.official.dto;

/**
 * The same fields as AccountRegRequest.
 */
public class LoginByAccountRequest extends AccountRegRequest {
}
