/*
 * Takes the web order response for a payment and asks the pay view to open the returned payment
 * URL. The amount and payIdentify captured at construction are passed along unchanged. Request
 * errors show the exception message.
 */
package com.valrovan.official.contract.presenter;

import com.valrovan.official.callback.Callback;
import com.valrovan.official.dto.WebOrderResponse;
import com.valrovan.official.exception.SdkException;

class WebPayCallback implements Callback<WebOrderResponse> {
    final PayPresenter presenter;
    final long amount;
    final String payIdentify;

    WebPayCallback(PayPresenter presenter, long amount, String payIdentify) {
        this.presenter = presenter;
        this.amount = amount;
        this.payIdentify = payIdentify;
    }

    @Override
    public void onComplete(WebOrderResponse result) {
        openWebPay(result);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onError(SdkException e) {
        presenter.view.showError(e.getMessage());
    }

    public void openWebPay(WebOrderResponse response) {
        presenter.view.openWebPay(response.data.getUrl(), amount, payIdentify);
    }
}
