package com.valrovan.official.contract.presenter;

import com.valrovan.official.callback.Callback;
import com.valrovan.official.dto.AliPayOrderResponse;
import com.valrovan.official.exception.SdkException;
import com.valrovan.official.helper.CryptoUtils;

class AlipayCallback implements Callback<AliPayOrderResponse> {
    final PayPresenter presenter;
    final long amount;
    final String remark;

    AlipayCallback(PayPresenter presenter, long amount, String remark) {
        this.presenter = presenter;
        this.amount = amount;
        this.remark = remark;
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

    public void openAlipay(AliPayOrderResponse m) {
        try {
            presenter.view.openAlipay(m.data.getOrder_id(),
                    CryptoUtils.decrypt(m.data.getPartner()),
                    CryptoUtils.decrypt(m.data.getSeller_email()),
                    CryptoUtils.decrypt(m.data.getPrivate_key()),
                    m.data.getNotify_url(),
                    m.data.getCallback_url(),
                    amount, remark);
        } catch (Exception e) {
            e.printStackTrace();

            presenter.view.showError("拉起支付页面时出现异常，请联系客服");
        }
    }
}
