package com.valrovan.sdk.dto;

import com.google.gson.JsonObject;
import com.valrovan.official.dto.BaseResponse;

/**
 * Answer of the fusion order: the order's data, with check_pay saying who takes the payment.
 */
public class OrderResponse extends BaseResponse {
    private JsonObject data;

    public JsonObject getData() {
        return data;
    }
}
