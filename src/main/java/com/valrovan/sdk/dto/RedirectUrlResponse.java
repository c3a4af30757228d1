package com.valrovan.sdk.dto;

import com.valrovan.official.dto.WebOrderResponse;

/**
 * Answer of /sdk/user/redirect: a url, as a web order's.
 */
public class RedirectUrlResponse extends WebOrderResponse {
}
