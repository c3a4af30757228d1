/*
 * Turns pay screen actions into PayManager requests. Each request gets a callback holding this
 * presenter, so results can reach the View. loadPayChannels checks the init result and the amount
 * before asking for channels. Each pay method passes its fields straight through, along with a
 * callback that keeps the amount and pay identify.
 */
package com.valrovan.official.contract.presenter;

import android.content.Context;
import android.util.Pair;

import com.valrovan.official.config.AppConfig;
import com.valrovan.official.contract.PayContract;
import com.valrovan.official.service.PayManager;

public class PayPresenter implements PayContract.Presenter {
    /**
     * Package-private, so other classes in this package can reach the View.
     */
    PayContract.View view;

    private Context context;
    /**
     * Taken once from the PayManager singleton when the presenter is made.
     */
    private PayManager payManager = PayManager.getInstance();

    public PayPresenter(Context context, PayContract.View view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void loadPayChannels(String amount) {
        // The pay flag is consulted only after a successful init; before that the check is skipped
        // and channels are still requested.
        if(AppConfig.isInitialized() && !AppConfig.serviceConfig.is_pay) {
            view.showPayNotice(AppConfig.serviceConfig.pay_notice);
            return;
        }

        // first says whether the amount passed. When it is false, second is the message shown;
        // otherwise second is parsed as a long, and Long.parseLong throws NumberFormatException if
        // it is not a whole number.
        final Pair<Boolean, String> amountPair = payManager.validateAmount(amount);
        if (!amountPair.first) {
            view.showError(amountPair.second);
            return;
        }

        payManager.requestPayChannels(context, Long.parseLong(amountPair.second), new PayChannelCallback(this, amountPair));
    }

    @Override
    public void payWithWeb(String orderId, String goodName,
                           long amount, String payIdentify,
                           String serverNo, String roleId,
                           String roleName, String roleLevel, String extension) {
        // Nothing is checked here: the order goes out as given, and the callback keeps the amount
        // and pay identify.
        payManager.requestWebOrder(context, orderId, goodName, amount, payIdentify,
                serverNo, roleId, roleName, roleLevel, extension, new WebPayCallback(this, amount, payIdentify));
    }

    @Override
    public void payWithUnionPay(String orderId, String goodName,
                                long amount, String payIdentify,
                                String serverNo, String roleId,
                                String roleName, String roleLevel, String extension) {
        payManager.requestUPPayOrder(context, orderId, goodName, amount, payIdentify,
                serverNo, roleId, roleName, roleLevel, extension, new UnionPayCallback(this, amount, payIdentify));
    }

    @Override
    public void payWithAlipay(String orderId, String goodName,
                                   long amount, String payIdentify,
                                   String serverNo, String roleId,
                                   String roleName, String roleLevel, String extension) {
        payManager.requestAliPayOrder(context, orderId, goodName, amount, payIdentify,
                serverNo, roleId, roleName, roleLevel, extension, new AlipayCallback(this, amount, payIdentify));
    }
}
