package com.valrovan.sdk.dto;

import com.valrovan.official.dto.BaseResponse;

/**
 * Answer of a diff-update check; kept in SdkSession.
 */
public class CheckDiffUpdateResponse extends BaseResponse {
}
