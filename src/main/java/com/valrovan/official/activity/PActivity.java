/*
 * Lets the user pick a payment channel for one order and start payment through it.
 * startPayActivity packs the order fields into the Intent, with the amount in cents. onCreate
 * reads them back, binds the views, and asks the presenter to load channels for the amount in
 * yuan. The presenter answers through the PayContract.View methods here: it fills in the balance
 * and tips, renders the channel grid, and opens web, UnionPay or Alipay payment. Tapping a channel
 * icon sends the order fields to the matching presenter call. Cancellations and UnionPay results
 * are reported through CallbackHandler.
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
import com.valrovan.official.helper.BitmapUtil;
import com.valrovan.official.helper.ResourceHelper;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.official.pay.AlipayHelper;
import com.valrovan.official.vo.PayChannel;
import com.valrovan.official.vo.PayResult;

import java.lang.reflect.Method;
import java.util.List;

/**支付选择界面
 */
public class PActivity extends BaseActivity implements PayContract.View {
    private ImageButton closeButton;
    private TextView accountText;
    private TextView remainText;
    private LinearLayout payTable;
    private TextView tipsText;
    private TextView amountText;
    private EditText amountEdit;
    private TextView modifyText;

    private String orderId; //订单号
    private String goodName;//商品名称
    /**
     * After launch this is overwritten by showPayChannels and by AmountWatcher, so later payment
     * calls send the latest value.
     */
    private long amount;//单位分
    private String serverNo;//区服ID
    private String roleName;//角色名称
    private String extension;//额外的信息
    /**
     * readIntentExtras defaults this to true when the extra is missing, which hides the modify
     * text.
     */
    private boolean isFixed;
    private String roleLevel; //角色等级
    private String roleId;//角色ID

    private PayContract.Presenter payPresenter;
    /**
     * Non-null only while a collapsed list with a "more" cell is on screen; onConfigurationChanged
     * uses that to decide whether to redraw the cell.
     */
    private View.OnClickListener moreClick;//收起时"更多"的点击

    /**
     * The extra keys here, including "is_fixed", "role_level" and "roleId", must match the ones
     * readIntentExtras reads.
     */
    public static void startPayActivity(Context context,String orderId, String goodName, long amount, String serverNo,String roleId, String roleName,String roleLevel,String extension,boolean isFixed) {
        Intent intent = new Intent(context, PActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("goodName", goodName);
        intent.putExtra("amount", amount);
        intent.putExtra("serverNo", serverNo);
        intent.putExtra("roleName", roleName);
        intent.putExtra("extension", extension);
        intent.putExtra("is_fixed",isFixed);
        intent.putExtra("role_level",roleLevel);
        intent.putExtra("roleId",roleId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created first, but loadPayChannels runs last, after extras and views
        // are ready, because its callbacks write to those views and read amount.
        payPresenter=new PayPresenter(this,this);
        setContentView(ResourceHelper.getInstance(this).getLayoutId("ln_p"));
        readIntentExtras();
        bindViews();
        bindListeners();
        // The amount goes to the presenter in yuan: 650 cents becomes 6.5 and then "6.5".
        payPresenter.loadPayChannels(String.valueOf(amount/100.0));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The tag holds the last list rendered and is null before the first render. Redrawing
        // recomputes the column count for the new orientation. A collapsed list is redrawn with
        // its "more" cell, which still expands to the full list.
        if(payTable.getTag()!=null){
            renderChannels((List<PayChannel.ChannelInfo>)payTable.getTag(),moreClick!=null,moreClick);
        }
    }

    private void bindViews(){
        closeButton=(ImageButton)findViewById(ResourceHelper.getInstance(this).getId("ln_close_btn"));
        accountText=(TextView)findViewById(ResourceHelper.getInstance(this).getId("ln_account_txt"));
        remainText=(TextView)findViewById(ResourceHelper.getInstance(this).getId("ln_account_remain_txt"));
        payTable=(LinearLayout)findViewById(ResourceHelper.getInstance(this).getId("ln_pay_table"));
        tipsText=(TextView)findViewById(ResourceHelper.getInstance(this).getId("ln_tips_txt"));
        amountText=(TextView)findViewById(ResourceHelper.getInstance(this).getId("ln_account_amount_txt"));
        amountEdit=(EditText)findViewById(ResourceHelper.getInstance(this).getId("ln_account_amount_edt"));
        modifyText=(TextView)findViewById(ResourceHelper.getInstance(this).getId("ln_account_modify_txt"));

        // The account view is blank when no user is logged in.
        accountText.setText(AppConfig.currentUser==null?"":AppConfig.currentUser.getAccount());
        // For example, 1000 cents shows as "￥10.0". onTouch later compares against this
        // "￥"-prefixed text.
        amountText.setText("￥"+String.valueOf(amount/100.0));
        amountEdit.setText(String.valueOf(amount/100.0));

        if(isFixed){
            modifyText.setVisibility(View.GONE);
        }else{
            modifyText.setVisibility(View.VISIBLE);
        }
    }

    private void bindListeners(){
        ButtonClickListener buttonClickListener=new ButtonClickListener();
        closeButton.setOnClickListener(buttonClickListener);
        modifyText.setOnClickListener(buttonClickListener);
        AmountWatcher amountWatcher=new AmountWatcher();
        // One watcher serves as both touch listener and text watcher, so the two share its
        // originalAmount.
        amountEdit.setOnTouchListener(amountWatcher);
        amountEdit.addTextChangedListener(amountWatcher);
    }

    private void readIntentExtras(){
        orderId=getIntent().getStringExtra("orderId");
        goodName=getIntent().getStringExtra("goodName");
        // A missing amount extra becomes 0 cents.
        amount=getIntent().getLongExtra("amount", 0);
        serverNo=getIntent().getStringExtra("serverNo");
        roleName=getIntent().getStringExtra("roleName");
        extension=getIntent().getStringExtra("extension");
        isFixed=getIntent().getBooleanExtra("is_fixed",true);
        roleLevel=getIntent().getStringExtra("role_level");
        roleId=getIntent().getStringExtra("roleId");
    }

    /**
     * Reads the ChannelInfo that renderChannels stored as each icon's tag.
     */
    private class ChannelClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            PayChannel.ChannelInfo channelInfo=(PayChannel.ChannelInfo) v.getTag();
            handleChannelClick(channelInfo);
        }
        private void handleChannelClick(PayChannel.ChannelInfo channelInfo){
            // SDK channels are matched on their identify string: "upacp" goes to UnionPay and
            // "alipay" goes to Alipay.
            if(channelInfo.isSdk()){
                if("upacp".equals(channelInfo.getIdentify())){
                    payPresenter.payWithUnionPay(orderId,goodName,amount,channelInfo.getIdentify(),serverNo,roleId,roleName,roleLevel,extension);
                }else if("alipay".equals(channelInfo.getIdentify())){
                    payPresenter.payWithAlipay(orderId,goodName,amount,channelInfo.getIdentify(),serverNo,roleId,roleName,roleLevel,extension);
                }else if("heepay".equals(channelInfo.getIdentify())){

                }
            }else{
                // Channels that are not SDK channels all go to web payment, which passes the
                // channel's identify along.
                payPresenter.payWithWeb(orderId, goodName, amount, channelInfo.getIdentify(),serverNo,roleId,roleName,roleLevel,extension);
            }
        }
    }

    @Override
    public void showPayInfo(PayChannel payChannel) {
        remainText.setText(payChannel.getLnCoinText());
        tipsText.setText(payChannel.getLnTips());
    }

    @Override
    public void showPayChannels(long moneyAmount,final List<PayChannel.ChannelInfo> channels) {
        // The presenter's amount replaces the one from the Intent before the grid is drawn.
        amount=moneyAmount;
        // More than six channels collapse to the first four plus a "更多" cell. With eight channels,
        // tapping that cell redraws all eight with no extra cell and clears moreClick. Exactly six
        // channels are all shown at once.
        if(channels.size()>6){
            renderChannels(channels.subList(0,4),true,new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    renderChannels(channels,false,null);
                }
            });
        }else{
            renderChannels(channels,false,null);
        }
    }

    /**
     * Rebuilds the grid from scratch. Each row holds renderCellCount cells, and each cell is
     * 1/renderCellCount of the screen width and 150 px high. The list and the "more" listener are
     * saved so a rotation can rebuild the same state. For example, five channels in portrait give
     * a row with channels 0 to 2, a 1-px line, then a row with channels 3 and 4.
     */
    void renderChannels(List<PayChannel.ChannelInfo> channels,boolean addMoreText,final View.OnClickListener moreBtnClick){
        int renderCellCount=3;
        if(getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){
            renderCellCount=5;
        }

        int panelWidth=BitmapUtil.getScreenWidth(this)/renderCellCount;
        ChannelClickListener channelClickListener=new ChannelClickListener();
        LinearLayout layout=null;

        payTable.removeAllViews();
        payTable.setTag(channels);
        moreClick=moreBtnClick;

        for (int i = 0; i < channels.size(); i++) {
            // A new row starts at every index that is a multiple of the column count, with a
            // horizontal line before each row except the first. Every other cell gets a vertical
            // 1x150 divider before it.
            if(i%renderCellCount==0){
                layout=new LinearLayout(this);
                layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                if(layout!=null){
                    if(i!=0){
                        View view=new View(this);
                        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1));
                        view.setBackgroundColor(Color.rgb(215,215,216));
                        payTable.addView(view);
                    }
                    payTable.addView(layout);
                }
            }else{
                View view=new View(this);
                view.setLayoutParams(new LinearLayout.LayoutParams(1,150));
                view.setBackgroundColor(Color.rgb(215,215,216));
                layout.addView(view);
            }
            // The tag carries the ChannelInfo that ChannelClickListener reads back on a tap.
            ImageView imageButton=new ImageView(this);
            imageButton.setImageResource(channels.get(i).getIconResId());
            imageButton.setPadding(25,25,25,25);
            imageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageButton.setLayoutParams(new LinearLayout.LayoutParams(panelWidth,150));
            imageButton.setTag(channels.get(i));
            layout.addView(imageButton);
            imageButton.setOnClickListener(channelClickListener);
        }

        // The "more" cell is appended to the last row built above. addMoreText is only true when
        // four channels were rendered, so that row exists. With four icons plus "more", landscape
        // fits all five cells in one row, while portrait puts one icon and "more" in the second
        // row.
        if(addMoreText){
            View view=new View(this);
            view.setLayoutParams(new LinearLayout.LayoutParams(1,150));
            view.setBackgroundColor(Color.rgb(215,215,216));
            layout.addView(view);
            TextView textView=new TextView(this);
            textView.setText("更多");
            textView.setTextColor(Color.rgb(0, 160, 233));
            textView.setTextSize(16f);
            textView.setGravity(Gravity.CENTER);
            textView.setOnClickListener(moreBtnClick);
            textView.setLayoutParams(new LinearLayout.LayoutParams(panelWidth,150));
            layout.addView(textView);
        }
    }

    @Override
    public void openWebPay(String url, long amount, String payIdentify) {
        // The picker closes once web payment starts, so returning from the web screen skips it.
        WebViewActivity.startPay(this,url,amount,payIdentify);
        finish();
    }

    @Override
    public void openUnionPay(String payInfo, String serverMode, long amount, String identify) {
        // The UnionPay classes are looked up at runtime. If they are absent, or the call fails,
        // the exception is caught and reported as charge failure -106.
        try {
            Class<?> assistClass=Class.forName("com.unionpay.UPPayAssistEx");
            Class<?> payActivityClass=Class.forName("com.unionpay.uppay.PayActivity");
            Method method=assistClass.getMethod("startPayByJAR",Activity.class,Class.class,String.class,String.class,String.class,String.class);
            // startPayByJAR is invoked as a static method, so the receiver is null; the two inner
            // nulls fill the third and fourth String parameters.
            method.invoke(null,this,payActivityClass,null,null,payInfo,serverMode);
        } catch (Exception e) {
            e.printStackTrace();
            CallbackHandler.onChargeFailure(-106, "不支持银联客户端支付");
        }
    }

    @Override
    public void openAlipay(String orderId, String partner, String seller, String privateKey,String notifyUrl, String callbackUrl, long money, String identify) {
        // Seller, order id and partner are trimmed, while a null value passes through unchanged.
        // privateKey and the URLs are passed on as given.
        String sellerId=seller==null?seller:seller.trim();
        String order=orderId==null?orderId:orderId.trim();
        partner=partner==null?partner:partner.trim();
        AlipayHelper.create(this,partner,sellerId,privateKey,notifyUrl,callbackUrl).pay(order,goodName,"充值到游戏",money);
    }

    @Override
    public void showPayNotice(String content) {
        // A null content opens no notice.
        if(content!=null)
            NoticeDialogActivity.startWithTitleAndContent(this,"公告",content);
    }

    @Override
    public void onBackPressed() {
        // The cancellation is reported after the default back handling.
        super.onBackPressed();
        CallbackHandler.onChargeFailure(-102, "已取消充值");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result Intent reports nothing and leaves the picker open. Any non-null
        // "pay_result" closes it, but only "success", "fail" and "cancel" are reported. A success
        // is reported as a "upacp" payment for the current amount.
        if(data!=null){
            Bundle bundle = data.getExtras();
            String payResult = bundle.getString("pay_result");
            if(payResult!=null){
                if (payResult.equalsIgnoreCase("success")) {
                    PayResult result = new PayResult();
                    result.setAmount(amount);
                    result.setPayIdentify("upacp");
                    CallbackHandler.onChargeSuccess(result);
                } else if (payResult.equalsIgnoreCase("fail")) {
                    CallbackHandler.onChargeFailure(-106, "充值失败");
                } else if (payResult.equalsIgnoreCase("cancel")) {
                    CallbackHandler.onChargeFailure(-102, "已取消充值");
                }
                finish();
            }
        }
    }

    private class ButtonClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // Closing finishes the screen and then reports cancellation -102.
            if(closeButton.getId()==v.getId()){
                finish();
                CallbackHandler.onChargeFailure(-102, "已取消充值");
            }else if(amountEdit.getId()==v.getId()){
                if(!("￥"+amountEdit.getText().toString()).equals(amountText.getText().toString())){
                    amountEdit.setText(amountText.getText().toString().replace("￥",""));
                }
            }
        }
    }

    /**
     * Keeps amount and the displayed price in step with the edit field. The field initializer
     * reads amountText, so the watcher must be created after bindViews. originalAmount is the
     * value shown at that moment and serves as the fallback for text that cannot be parsed.
     */
    private class AmountWatcher implements TextWatcher,View.OnTouchListener{
        private String originalAmount=amountText.getText().toString().replace("￥","");
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if(s.toString()==null){

            }

            // Text such as "12.3" becomes 12.3f. Multiplying by 100.0 gives about 1230.00002,
            // which rounds to 1230 cents and shows as "￥12.30". Empty or non-numeric text falls
            // back to originalAmount.
            float money;
            try {
                money=Float.valueOf(s.toString());
            } catch (Exception e) {
                money=Float.valueOf(originalAmount);
            }
            amount=Math.round(money*100.0);
            amountText.setText(String.format("￥%.2f",money));
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Once afterTextChanged has reformatted the price, for example edit "12.3" against
            // "￥12.30", a touch rewrites the edit text to "12.30", which runs afterTextChanged
            // again. Returning false lets the EditText still handle the touch for focus and
            // cursor.
            if(!("￥"+amountEdit.getText().toString()).equals(amountText.getText().toString())){
                amountEdit.setText(amountText.getText().toString().replace("￥",""));
            }
            return false;
        }
    }
}
