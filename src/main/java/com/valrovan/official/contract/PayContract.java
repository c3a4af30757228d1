/*
 * The contract between the pay screen and its presenter. The presenter loads channels for an
 * amount and places an order for a chosen channel. The View shows channels, a notice or an error,
 * and opens the matching payment flow. showError, which the presenter calls, comes through
 * BaseView.
 */
package com.valrovan.official.contract;

import com.valrovan.official.vo.PayChannel;

import java.util.List;

public interface PayContract {

    interface View extends BaseView {
        void showPayChannels(long amount, List<PayChannel.ChannelInfo> channels);
        void showPayInfo(PayChannel payChannel);
        /**
         * Shown instead of channels when the init result has pay switched off.
         */
        void showPayNotice(String notice);
        void openWebPay(String url, long amount, String payIdentify);
        void openUnionPay(String tn, String mode, long amount, String payIdentify);
        void openAlipay(String out_trade_no, String partner,
                        String seller_id, String private_key,
                        String notify_url, String callback_url,
                        long amount, String payIdentify);
    }

    interface Presenter {
        /**
         * The amount arrives as text and is validated before any request is made.
         */
        void loadPayChannels(String amount);
        /**
         * All three pay methods take the same order and role fields; they differ only in which
         * order request goes out.
         */
        void payWithWeb(String orderId, String goodName,
                      long amount, String payIdentify,
                      String serverNo, String roleId,
                      String roleName, String roleLevel, String extension);
        void payWithUnionPay(String orderId, String goodName,
                             long amount, String payIdentify,
                             String serverNo, String roleId,
                             String roleName, String roleLevel, String extension);
        void payWithAlipay(String orderId, String goodName,
                           long amount, String payIdentify,
                           String serverNo, String roleId,
                           String roleName, String roleLevel, String extension);
    }

}
