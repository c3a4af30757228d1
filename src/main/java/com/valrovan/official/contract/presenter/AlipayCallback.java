/*
 * Takes the Alipay order response for a payment and hands the order fields to the pay view so it
 * can launch Alipay. The amount and payIdentify captured at construction are passed along
 * unchanged, so the view can tie the launch back to the purchase. Request errors show the
 * exception message on the pay view.
 */
package com.valrovan.official.contract.presenter;

import com.valrovan.official.callback.Callback;
import com.valrovan.official.dto.AliPayOrderResponse;
import com.valrovan.official.exception.SdkException;
import com.valrovan.official.helper.CryptoUtils;

class AlipayCallback implements Callback<AliPayOrderResponse> {
    final PayPresenter presenter;
    final long amount;
    final String payIdentify;

    AlipayCallback(PayPresenter presenter, long amount, String payIdentify) {
        this.presenter = presenter;
        this.amount = amount;
        this.payIdentify = payIdentify;
    }

    @Override
    public void onComplete(AliPayOrderResponse result) {
        openAlipay(result);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onError(SdkException e) {
        presenter.view.showError(e.getMessage());
    }

    public void openAlipay(AliPayOrderResponse response) {
        try {
            // Partner, seller email and private key arrive encrypted and are decrypted with
            // CryptoUtils before use. The order id and the two URLs are passed on as received.
            presenter.view.openAlipay(response.data.getOrder_id(),
                    CryptoUtils.decrypt(response.data.getPartner()),
                    CryptoUtils.decrypt(response.data.getSeller_email()),
                    CryptoUtils.decrypt(response.data.getPrivate_key()),
                    response.data.getNotify_url(),
                    response.data.getCallback_url(),
                    amount, payIdentify);
        } catch (Exception e) {
            // Any exception while reading the data, decrypting or launching is printed and
            // replaced by a fixed message asking the user to contact customer service.
            e.printStackTrace();

            presenter.view.showError("拉起支付页面时出现异常，请联系客服");
        }
    }
}
