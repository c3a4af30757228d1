package com.valrovan.official.contract;

import com.valrovan.official.vo.PayChannel;

import java.util.List;

public interface PayContract {

    interface View extends BaseView {
        void showPayChannels(long amount, List<PayChannel.ChannelInfo> channels);
        void showPayInfo(PayChannel payChannel);
        void showPayNotice(String notice);
        void openWebPay(String url, long amount, String remark);
        void openUnionPay(String tn, String mode, long amount, String remark);
        void openAlipay(String out_trade_no, String partner,
                        String seller_id, String private_key,
                        String notify_url, String callback_url,
                        long amount, String remark);
    }

    interface Presenter {
        void loadPayChannels(String amount);
        void payWithWeb(String paychannel, String paychannelname,
                      long amount, String remark,
                      String role_id, String role_name,
                      String app_id, String server_id, String cbdata);
        void payWithUnionPay(String paychannel, String paychannelname,
                             long amount, String remark,
                             String role_id, String role_name,
                             String app_id, String server_id, String cbdata);
        void payWithAlipay(String paychannel, String paychannelname,
                           long amount, String remark,
                           String role_id, String role_name,
                           String app_id, String server_id, String cbdata);
    }

}
