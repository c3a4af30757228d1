/*
 * Turns the payment-channel list response into a read-only view. It holds the top-level coin
 * figures plus one ChannelInfo per payment entry, each with a drawable icon id chosen from its
 * identifier. The classes expose getters only, so parse is where every field gets written. Callers
 * must pass a Context, which ResourceHelper uses to look up drawables by name.
 */
package com.valrovan.official.vo;

import android.content.Context;

import com.valrovan.official.dto.PayChannelListResponse;
import com.valrovan.official.helper.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值渠道返回数据解析
 */
public class PayChannel {

    /**
     * Channel identifiers as they appear in Payment.identify; parse matches these exact,
     * case-sensitive strings to pick icons.
     */
    public static final String PAY_TYPE_ALIPAY = "alipay";
    public static final String PAY_TYPE_YEEPAY = "yeepay";
    public static final String PAY_TYPE_WECHAT = "heepay";
    public static final String PAY_TYPE_UPACP = "upacp";
    public static final String PAY_TYPE_ALIPAY_WAP = "alipay_wap";
    public static final String PAY_TYPE_YEEPAY_WAP = "yeepay_wap";
    public static final String PAY_TYPE_WECHAT_WAP = "heepay_wap";
    public static final String PAY_TYPE_UPACP_WAP = "upacp_wap";

    private int lnCoin;
    private int lnGive;
    private String lnCoinText;
    private String lnTips;

    private List<ChannelInfo> channelList;

    /**
     * One payment option; its fields are written only by PayChannel.parse, since the class has no
     * setters.
     */
    public static class ChannelInfo {
        private String name; // 渠道名称
        private String identify; //渠道标识符
        private String remarks; //备注
        private boolean sdk; //是否有sdk
        /**
         * Drawable id resolved in parse; it stays 0 when the identifier matches none of the
         * PAY_TYPE constants.
         */
        private int iconResId;

        public String getName() {
            return name;
        }

        public String getIdentify() {
            return identify;
        }

        public String getRemarks() {
            return remarks;
        }

        public boolean isSdk() {
            return sdk;
        }

        public int getIconResId() {
            return iconResId;
        }
    }

    public int getLnCoin() {
        return lnCoin;
    }

    public int getLnGive() {
        return lnGive;
    }

    public String getLnCoinText() {
        return lnCoinText;
    }

    public String getLnTips() {
        return lnTips;
    }

    public List<ChannelInfo> getChannelList() {
        return channelList;
    }

    /**
     * Copies the top-level figures, then walks response.data.payment in order, so channelList
     * keeps the server's order. When payment is null, channelList stays null rather than empty, so
     * callers must check for null.
     */
    public static PayChannel parse(Context context, PayChannelListResponse response) {
        PayChannel payChannel = new PayChannel();
        payChannel.lnCoin = response.data.ln_coin;
        payChannel.lnGive = response.data.ln_give;
        payChannel.lnCoinText = response.data.ln_coin_text;
        payChannel.lnTips = response.data.ln_tips;
        if (null != response.data.payment) {
            payChannel.channelList = new ArrayList<ChannelInfo>(response.data.payment.size());
            for (int i = 0, l = response.data.payment.size(); i < l; i++) {
                ChannelInfo channelInfo = new ChannelInfo();
                PayChannelListResponse.Payment payment = response.data.payment.get(i);
                channelInfo.identify = payment.identify;
                // is_sdk arrives as a string; only "1" counts as true.
                channelInfo.sdk = "1".equals(payment.is_sdk);
                channelInfo.name = payment.name;
                channelInfo.remarks = payment.remarks;
                // The WAP identifiers reuse the non-WAP icons except alipay_wap, which has its own
                // drawable; e.g. yeepay_wap resolves ln_pay_yee, the same as yeepay.
                if (PAY_TYPE_YEEPAY.equals(channelInfo.getIdentify())) {
                    channelInfo.iconResId = ResourceHelper.getInstance(context).getDrawableId("ln_pay_yee");
                } else if (PAY_TYPE_ALIPAY.equals(channelInfo.getIdentify())) {
                    channelInfo.iconResId = ResourceHelper.getInstance(context).getDrawableId("ln_pay_alipay");
                } else if (PAY_TYPE_WECHAT.equals(channelInfo.getIdentify())) {
                    channelInfo.iconResId = ResourceHelper.getInstance(context).getDrawableId("ln_pay_wechat");
                } else if (PAY_TYPE_UPACP.equals(channelInfo.getIdentify())) {
                    channelInfo.iconResId = ResourceHelper.getInstance(context).getDrawableId("ln_pay_uppay");
                } else if (PAY_TYPE_YEEPAY_WAP.equals(channelInfo.getIdentify())) {
                    channelInfo.iconResId = ResourceHelper.getInstance(context).getDrawableId("ln_pay_yee");
                } else if (PAY_TYPE_ALIPAY_WAP.equals(channelInfo.getIdentify())) {
                    channelInfo.iconResId = ResourceHelper.getInstance(context).getDrawableId("ln_pay_alipay_wap");
                } else if (PAY_TYPE_WECHAT_WAP.equals(channelInfo.getIdentify())) {
                    channelInfo.iconResId = ResourceHelper.getInstance(context).getDrawableId("ln_pay_wechat");
                } else if (PAY_TYPE_UPACP_WAP.equals(channelInfo.getIdentify())) {
                    channelInfo.iconResId = ResourceHelper.getInstance(context).getDrawableId("ln_pay_uppay");
                }
                payChannel.channelList.add(channelInfo);
            }
        }
        return payChannel;
    }

}
