/*
 * Takes the UnionPay order response for a payment and asks the pay view to launch UnionPay with
 * the transaction number and server mode. The amount and payIdentify captured at construction are
 * passed along unchanged. Request errors show the exception message.
 */
package com.valrovan.official.contract.presenter;

import com.valrovan.official.callback.Callback;
import com.valrovan.official.dto.UPPayOrderResponse;
import com.valrovan.official.exception.SdkException;

class UnionPayCallback implements Callback<UPPayOrderResponse> {
    final PayPresenter presenter;
    final long amount;
    final String payIdentify;

    UnionPayCallback(PayPresenter presenter, long amount, String payIdentify) {
        this.presenter = presenter;
        this.amount = amount;
        this.payIdentify = payIdentify;
    }

    @Override
    public void onComplete(UPPayOrderResponse result) {
        openUnionPay(result);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onError(SdkException e) {
        presenter.view.showError(e.getMessage());
    }

    public void openUnionPay(UPPayOrderResponse response) {
        presenter.view.openUnionPay(
                response.data.getTn(), response.data.getServerMode(), amount, payIdentify);
    }
}
