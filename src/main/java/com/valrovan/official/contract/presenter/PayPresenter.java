package com.valrovan.official.contract.presenter;

import android.content.Context;
import android.util.Pair;

import com.valrovan.official.config.AppConfig;
import com.valrovan.official.contract.PayContract;
import com.valrovan.official.service.PayManager;

public class PayPresenter implements PayContract.Presenter {
    PayContract.View view;

    private Context context;
    private PayManager payManager = PayManager.getInstance();

    public PayPresenter(Context context, PayContract.View view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void loadPayChannels(String amount) {
        if(AppConfig.isInitialized() && !AppConfig.serviceConfig.is_pay) {
            view.showPayNotice(AppConfig.serviceConfig.pay_notice);
            return;
        }

        final Pair<Boolean, String> amountPair = payManager.validateAmount(amount);
        if (!amountPair.first) {
            view.showError(amountPair.second);
            return;
        }

        payManager.requestPayChannels(context, Long.parseLong(amountPair.second), new PayChannelCallback(this, amountPair));
    }

    @Override
    public void payWithWeb(String paychannel, String paychannelname,
                           long amount, String remark,
                           String role_id, String role_name,
                           String app_id, String server_id, String cbdata) {
        payManager.requestWebOrder(context, paychannel, paychannelname, amount, remark,
                role_id, role_name, app_id, server_id, cbdata, new WebPayCallback(this, amount, remark));
    }

    @Override
    public void payWithUnionPay(String paychannel, String paychannelname,
                                long amount, String remark,
                                String role_id, String role_name,
                                String app_id, String server_id, String cbdata) {
        payManager.requestUPPayOrder(context, paychannel, paychannelname, amount, remark,
                role_id, role_name, app_id, server_id, cbdata, new UnionPayCallback(this, amount, remark));
    }

    @Override
    public void payWithAlipay(String paychannel, String paychannelname,
                                   long amount, String remark,
                                   String role_id, String role_name,
                                   String app_id, String server_id, String cbdata) {
        payManager.requestAliPayOrder(context, paychannel, paychannelname, amount, remark,
                role_id, role_name, app_id, server_id, cbdata, new AlipayCallback(this, amount, remark));
    }
}
