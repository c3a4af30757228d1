package com.valrovan.sdk.dto;

import com.valrovan.official.dto.BaseResponse;

/**
 * Answer of an update check; kept in SdkSession.
 */
public class CheckUpdateResponse extends BaseResponse {
}
