/*
 * Runs the payment screen for one order. The launching intent carries the order, role and amount
 * (in cents), and a presenter loads the channels, which are drawn as a grid of icon tiles. Tapping
 * a tile sends the order to the presenter as a union-pay, Alipay or web payment. The presenter
 * then calls back the view methods here to open that payment flow. mAmount is shared state: it
 * comes from the intent, is replaced when channels arrive and is rewritten on each edit of the
 * amount field, so its value at tap time is what gets charged. Outcomes go to CallbackHandler,
 * with -102 for cancel and -106 for failure.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrovan.official.config.AppConfig;
import com.valrovan.official.contract.PayContract;
import com.valrovan.official.contract.presenter.PayPresenter;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.official.pay.AlipayHelper;
import com.valrovan.official.helper.BitmapUtil;
import com.valrovan.official.helper.ResourceHelper;
import com.valrovan.official.vo.PayChannel;
import com.valrovan.official.vo.PayResult;

import java.lang.reflect.Method;
import java.util.List;

public class PayActivity extends BaseActivity implements PayContract.View {
    public static final String EXTRA_ORDER_ID = "orderId";
    public static final String EXTRA_GOOD_NAME = "goodName";
    public static final String EXTRA_AMOUNT = "amount";
    public static final String EXTRA_SERVER_NO = "serverNo";
    public static final String EXTRA_ROLE_NAME = "roleName";
    public static final String EXTRA_EXTENSION = "extension";
    public static final String EXTRA_IS_FIXED = "is_fixed";
    // 角色等级
    public static final String EXTRA_ROLE_LEVEL = "role_level";


    private String mOrderId;
    private String mGoodName;
    /**
     * Amount in hundredths of the unit; the screen shows mAmount / 100.0, so 1234 displays as
     * 12.34.
     */
    private long mAmount;
    private String mServerNo;
    private String mRoleName;
    private String mRoleLevel;
    private String mExtension;
    /**
     * When true the modify link is hidden; initParam makes it true when the extra is absent.
     */
    private boolean mIsFixed;

    // UI
    private ImageButton mCloseBtn;
    private TextView mAccountTxt;
    private TextView mAccountRemainTxt;
    private LinearLayout mPayTable;
    private TextView mTipsTxt;
    private TextView mAccountAmountTxt;
    private EditText mAccountAmountEdt;
    private TextView mAccountModifyTxt;

    private PayContract.Presenter mPresenter;
    // 收起时"更多"的点击
    private View.OnClickListener mOnMoreClick;

    /**
     * Packs each argument into an extra under the EXTRA_ key that initParam reads back; amount
     * must already be in cents.
     */
    public static void startGetPayChannel(Context activity, String orderId, String goodName, long amount, String serverNo,
                                          String roleName, String roleLevel,String extension, boolean isFixed) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        intent.putExtra(EXTRA_GOOD_NAME, goodName);
        intent.putExtra(EXTRA_AMOUNT, amount);
        intent.putExtra(EXTRA_SERVER_NO, serverNo);
        intent.putExtra(EXTRA_ROLE_NAME, roleName);
        intent.putExtra(EXTRA_EXTENSION, extension);
        intent.putExtra(EXTRA_IS_FIXED, isFixed);
        intent.putExtra(EXTRA_ROLE_LEVEL, roleLevel);

        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PayPresenter(this, this);

        setContentView(ResourceHelper.getInstance(this).getLayoutId("ln_pay"));
        // initParam has to run before setupView, since setupView formats mAmount and reads
        // mIsFixed.
        initParam();

        setupView();
        // Listeners are attached after setupView because they are set on the views it looks up.
        setListener();

        // The presenter gets the amount in whole units as text, so 1234 cents is sent as "12.34".
        mPresenter.loadPayChannels(String.valueOf(mAmount / 100.0));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The table's tag holds the last list drawn, so a rotation redraws the same channels with
        // the new column count; the more tile returns only while mOnMoreClick is set, that is,
        // while the collapsed list is showing.
        List<PayChannel.ChannelInfo> channelList = (List<PayChannel.ChannelInfo>) mPayTable.getTag();
        if (channelList != null) {
            listPayChannel(channelList, mOnMoreClick != null, mOnMoreClick);
        }
    }

    private void setupView() {
        mCloseBtn = (ImageButton) findViewById(ResourceHelper.getInstance(this).getId("ln_close_btn"));
        mAccountTxt = (TextView) findViewById(ResourceHelper.getInstance(this).getId("ln_account_txt"));
        mAccountRemainTxt = (TextView) findViewById(ResourceHelper.getInstance(this).getId("ln_account_remain_txt"));
        mPayTable = (LinearLayout) findViewById(ResourceHelper.getInstance(this).getId("ln_pay_table"));
        mTipsTxt = (TextView) findViewById(ResourceHelper.getInstance(this).getId("ln_tips_txt"));
        mAccountAmountTxt = (TextView) findViewById(ResourceHelper.getInstance(this).getId("ln_account_amount_txt"));
        mAccountAmountEdt = (EditText) findViewById(ResourceHelper.getInstance(this).getId("ln_account_amount_edt"));
        mAccountModifyTxt = (TextView) findViewById(ResourceHelper.getInstance(this).getId("ln_account_modify_txt"));

        // Shows an empty account name when no user is logged in.
        mAccountTxt.setText(AppConfig.currentUser == null ? "" : AppConfig.currentUser.getAccount());
        // Plain double formatting, so 1250 shows as "￥12.5"; afterTextChanged later rewrites this
        // label with two decimals.
        mAccountAmountTxt.setText("￥" + String.valueOf(mAmount / 100.0));
        mAccountAmountEdt.setText(String.valueOf(mAmount / 100.0));

        if (mIsFixed) {
            mAccountModifyTxt.setVisibility(View.GONE);
        } else {
            mAccountModifyTxt.setVisibility(View.VISIBLE);
        }
    }

    private void setListener() {
        PayChannelEvent listener = new PayChannelEvent();
        mCloseBtn.setOnClickListener(listener);
        mAccountModifyTxt.setOnClickListener(listener);
        PayAmountEvent amountListener = new PayAmountEvent();
        // One object handles both touch and text events, so both work from the same captured
        // starting amount.
        mAccountAmountEdt.setOnTouchListener(amountListener);
        mAccountAmountEdt.addTextChangedListener(amountListener);
    }

    private void initParam() {
        mOrderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
        mGoodName = getIntent().getStringExtra(EXTRA_GOOD_NAME);
        mAmount = getIntent().getLongExtra(EXTRA_AMOUNT, 0);
        mServerNo = getIntent().getStringExtra(EXTRA_SERVER_NO);
        mRoleName = getIntent().getStringExtra(EXTRA_ROLE_NAME);
        mExtension = getIntent().getStringExtra(EXTRA_EXTENSION);
        mIsFixed = getIntent().getBooleanExtra(EXTRA_IS_FIXED, true);
        mRoleLevel = getIntent().getStringExtra(EXTRA_ROLE_LEVEL);
    }

    @Override
    public void showPayInfo(PayChannel payChannel) {
        // Fills the balance and tips labels from the channel data the presenter loaded.
        mAccountRemainTxt.setText(payChannel.getLnCoinText());
        mTipsTxt.setText(payChannel.getLnTips());
    }

    @Override
    public void showPayChannels(long amount, final List<PayChannel.ChannelInfo> channelList) {
        // The presenter's amount replaces the intent's; it is what a tile tap sends unless the
        // user edits the field.
        mAmount = amount;
        // More than six channels collapse to the first four plus a "更多" tile whose click redraws
        // the full list without that tile; six or fewer are all shown at once.
        if (channelList.size() > 6) {
            listPayChannel(channelList.subList(0, 4), true, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listPayChannel(channelList, false, null);
                }
            });
        } else {
            listPayChannel(channelList, false, null);
        }
    }

    /**
     * Rebuilds the table from scratch: each row holds numPerRow tiles, 5 in landscape and 3
     * otherwise, each tile an equal share of the screen width and 150 pixels tall.
     */
    private void listPayChannel(List<PayChannel.ChannelInfo> channelList, boolean showMoreBtn, View.OnClickListener onMoreClick) {
        LinearLayout row = null;
        int numPerRow = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 5 : 3;
        int width = BitmapUtil.getScreenWidth(this) / numPerRow;
        mPayTable.removeAllViews();
        // Saving the list and the more listener lets onConfigurationChanged redraw the same state.
        mPayTable.setTag(channelList);
        mOnMoreClick = onMoreClick;
        OnPayChannelSelect paySelect = new OnPayChannelSelect();

        for (int i = 0; i < channelList.size(); ++i) {
            // A row starts at each multiple of numPerRow; with 3 per row, indices 0, 3 and 6 open
            // rows, and every row but the first gets a grey 1-pixel line above it.
            if (i % numPerRow == 0) {
                row = new LinearLayout(this);
                LinearLayout.LayoutParams rowParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                row.setLayoutParams(rowParam);
                if (row != null) {
                    if (i != 0) {
                        View line = new View(this);
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                        line.setLayoutParams(param);
                        line.setBackgroundColor(Color.rgb(215, 215, 216));
                        mPayTable.addView(line);
                    }
                    mPayTable.addView(row);
                }
            } else {
                // Other indices get a vertical line before their tile, so lines sit only between
                // tiles in a row.
                View line = new View(this);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(1, 150);
                line.setLayoutParams(param);
                line.setBackgroundColor(Color.rgb(215, 215, 216));
                row.addView(line);
            }

            ImageView img = new ImageView(this);
            img.setImageResource(channelList.get(i).getIconResId());
            img.setPadding(25, 25, 25, 25);
            img.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, 150);
            img.setLayoutParams(param);

            // The tag carries the channel so the single shared click handler knows which one was
            // tapped.
            img.setTag(channelList.get(i));
            row.addView(img);

            img.setOnClickListener(paySelect);
        }

        // The more tile is appended to the last row after a divider; with four tiles in portrait,
        // the second row holds one tile and the more tile.
        if (showMoreBtn) {
            View line = new View(this);
            LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(1, 150);
            line.setLayoutParams(lparam);
            line.setBackgroundColor(Color.rgb(215, 215, 216));
            row.addView(line);

            TextView more = new TextView(this);
            more.setText("更多");
            more.setTextColor(Color.rgb(0, 160, 233));
            more.setTextSize(16f);
            more.setGravity(Gravity.CENTER);
            more.setOnClickListener(onMoreClick);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, 150);
            more.setLayoutParams(param);
            row.addView(more);
        }
    }

    @Override
    public void openWebPay(String url, long amount, String payIdentify) {
        // Hands the URL, amount and identifier to the web payment screen and closes this one.
        WebViewActivity.startPay(this, url, amount, payIdentify);
        finish();
    }

    @Override
    public void openUnionPay(String tn, String serverMode, long amount, String payIdentify) {
        // The union-pay SDK is reached by reflection, so the app runs without it; if a class or
        // the method is missing, failure -106 is reported instead. The static method is invoked
        // with a null target, this activity, the SDK activity class, two nulls, tn and serverMode,
        // and its result arrives in onActivityResult.
        try {
            Class<?> uPPayClazz = Class.forName("com.unionpay.UPPayAssistEx");
            Class<?> payActivityClazz = Class.forName("com.unionpay.uppay.PayActivity");

            Method method = uPPayClazz.getMethod("startPayByJAR", Activity.class, Class.class, String.class, String.class, String.class, String.class);
            method.invoke(null, this, payActivityClazz, null, null, tn, serverMode);
        } catch (Exception e) {
            e.printStackTrace();
            CallbackHandler.onChargeFailure(-106, "不支持银联客户端支付");
        }
    }

    @Override
    public void openAlipay(String orderId, String partner, String seller_email, String private_key, String notify_url,
                                       String callback_url, long amount, String payIdentify) {
        // Only the seller, order and partner strings are trimmed, each only when non-null; the
        // other values pass through as given.
        if (seller_email != null) {
            seller_email = seller_email.trim();
        }

        if (orderId != null) {
            orderId = orderId.trim();
        }

        if (partner != null) {
            partner = partner.trim();
        }

        AlipayHelper payHelper = AlipayHelper.create(this, partner, seller_email, private_key, notify_url, callback_url);
        // The subject is the good name from the intent, the body a fixed text, and the amount the
        // one the presenter supplied.
        payHelper.pay(orderId, mGoodName, "充值到游戏", amount);
    }

    @Override
    public void showPayNotice(String msg) {
        // A null message shows nothing.
        if (msg != null) {
            NoticeDialogActivity.startWithTitleAndContent(this, "公告", msg);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back reports cancellation with -102, the same as the close button.
        CallbackHandler.onChargeFailure(-102, "已取消充值");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        /*
         * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
        String resultValue = data.getExtras().getString("pay_result");
        // The union-pay result comes in the "pay_result" extra and is compared ignoring case.
        if (resultValue == null) {
            return;
        }

        if (resultValue.equalsIgnoreCase("success")) {
            PayResult payResult = new PayResult();
            // Success reports the current mAmount with the identifier "upacp", the same identifier
            // that routes to union pay in onSelectPayChannel.
            payResult.setAmount(mAmount);
            payResult.setPayIdentify("upacp");
            CallbackHandler.onChargeSuccess(payResult);
        } else if (resultValue.equalsIgnoreCase("fail")) {
            CallbackHandler.onChargeFailure(-106, "充值失败");
        } else if (resultValue.equalsIgnoreCase("cancel")) {
            CallbackHandler.onChargeFailure(-102, "已取消充值");
        }

        // The screen closes for any non-null result, including values that match none of the three
        // and so report nothing.
        finish();
    }

    private class OnPayChannelSelect implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            PayChannel.ChannelInfo channel = (PayChannel.ChannelInfo) v.getTag();
            onSelectPayChannel(channel);
        }

        /**
         * SDK channels are routed by identifier, "upacp" to union pay and "alipay" to Alipay;
         * other SDK identifiers start no payment. Non-SDK channels all go to web payment with
         * their own identifier. Each call passes an empty string as the sixth argument.
         */
        private void onSelectPayChannel(PayChannel.ChannelInfo channel) {
            if (channel.isSdk()) {
                if ("upacp".equals(channel.getIdentify())) {
                    mPresenter.payWithUnionPay(mOrderId, mGoodName, mAmount, channel.getIdentify(), mServerNo, "", mRoleName, mRoleLevel, mExtension);
                } else if ("alipay".equals(channel.getIdentify())) {
                    mPresenter.payWithAlipay(mOrderId, mGoodName, mAmount, channel.getIdentify(), mServerNo, "", mRoleName, mRoleLevel, mExtension);
                } else if ("heepay".equals(channel.getIdentify())) {
                    // heepay has no handler here
                }
            } else {
                mPresenter.payWithWeb(mOrderId, mGoodName, mAmount, channel.getIdentify(), mServerNo, "", mRoleName, mRoleLevel, mExtension);
            }
        }
    }

    private class PayAmountEvent implements TextWatcher, View.OnTouchListener {
        /**
         * Captured once when setListener builds this watcher, as the label without its currency
         * sign, such as "12.5"; it is not updated later, so bad input always falls back to the
         * opening amount.
         */
        private String before = mAccountAmountTxt.getText().toString().replace("￥", "");

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String result = s.toString();
            float amount = 0L;

            try {
                // Text that is not a number, such as "" or "abc", makes the parse throw, and the
                // fallback value is used.
                amount = Float.valueOf(s.toString());
            } catch (Exception e) {
                amount = Float.valueOf(before);
            }

            // Stored back in cents and shown with two decimals; entering "3.5" gives mAmount 350
            // and the label "￥3.50".
            mAmount = Math.round(100.0 * amount);
            mAccountAmountTxt.setText(String.format("￥%.2f", amount));
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // If the field no longer matches the label, for example "abc" left in the field while
            // the label still reads "￥12.50", the field is reset to the label's amount. Returning
            // false lets the EditText still handle the touch and take focus.
            if (!("￥" + mAccountAmountEdt.getText().toString()).equals(mAccountAmountTxt.getText().toString())) {
                mAccountAmountEdt.setText(mAccountAmountTxt.getText().toString().replace("￥", ""));
            }
            return false;
        }
    }

    private class PayChannelEvent implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The close button ends the screen and reports cancellation with -102.
            if (mCloseBtn.getId() == v.getId()) {
                finish();
                CallbackHandler.onChargeFailure(-102, "已取消充值");
            } else if (mAccountAmountEdt.getId() == v.getId()) {
                // This repeats the field-to-label resync done in onTouch.
                if (!("￥" + mAccountAmountEdt.getText().toString()).equals(mAccountAmountTxt.getText().toString())) {
                    mAccountAmountEdt.setText(mAccountAmountTxt.getText().toString().replace("￥", ""));
                }
            }
        }
    }
}
