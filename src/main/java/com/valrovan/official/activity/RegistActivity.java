/*
 * Registration screen with two tabs: an account tab that takes a username and password, and a
 * mobile tab that takes a number, an SMS code and a password. onCreate builds both presenters,
 * binds the views, attaches one shared listener to every control and picks the starting tab from
 * the service config. Controls pass the typed text to the presenters, which report back through
 * the view callbacks here. Countdown ticks drive the send-code control. On success, the username
 * and password are put into the launching intent and the screen finishes with a result code.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrovan.official.config.AppConfig;
import com.valrovan.official.contract.RegisterContract;
import com.valrovan.official.contract.ResetPasswordContract;
import com.valrovan.official.contract.presenter.RegisterPresenter;
import com.valrovan.official.contract.presenter.VerifyCodePresenter;
import com.valrovan.official.helper.ResourceHelper;
import com.valrovan.official.helper.ToastUtils;

/**
 * Description : 注册界面.
 */
public class RegistActivity extends BaseActivity implements RegisterContract.View, ResetPasswordContract.View {
    /**
     * The listener tells these tabs apart by view id; the tab whose id is held in currentTabId is
     * highlighted, and its layout is the visible one.
     */
    private Button mobileTab, accountTab;
    private LinearLayout accountRegLayout, mobileRegLayout;
    // 账号注册布局
    private EditText accountEdit, accountPswEdit;
    private CheckBox accountShowPswBox;
    // 手机注册布局
    private EditText mobileNumberEdit, mobileCodeEdit, mobilePswEdit;
    /**
     * While the code countdown runs, this control is unclickable and its label shows the remaining
     * seconds.
     */
    private TextView sendCodeButton;
    private CheckBox mobileShowPswBox;
    private Button mobileRegButton, accountRegButton;
    private TextView userProtoText;
    private ImageButton closeButton;
    /**
     * Id of the tab shown last. It starts at 0 before any tab is chosen, so the first switch made
     * from onCreate does not hit the repeat check.
     */
    private int currentTabId;

    private RegisterPresenter accountPresenter; // 账号注册Presenter
    private VerifyCodePresenter mobilePresenter; // 手机短信验证Presenter

    /**
     * 当前页面跳转
     *
     * @param activity    跳转前activity
     * @param requestCode activity请求码
     */
    public static void start(Activity activity, int requestCode) {
        // Started for a result, so the caller can read the outcome: code 2 after registration, 3
        // after onPasswordReset, or RESULT_CANCELED from the close button, plus the user_name and
        // user_psw extras.
        Intent intent = new Intent(activity, RegistActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both presenters are created before the views exist, and each is given this activity for
        // both constructor arguments.
        accountPresenter = new RegisterPresenter(this, this);
        mobilePresenter = new VerifyCodePresenter(this, this);

        // Order matters: bindViews needs the inflated layout, and bindListeners dereferences the
        // fields that bindViews fills.
        setContentView(ResourceHelper.getInstance(this).getLayoutId("ln_regist"));
        bindViews();
        bindListeners();
        // reg_type "1" opens the account tab, while "3", any other value or a missing config opens
        // the mobile tab. performClick goes through the shared listener, so the layouts and tab
        // styles are set exactly as they would be for a user tap.
        if (AppConfig.serviceConfig != null) {
            if ("1".equals(AppConfig.serviceConfig.reg_type)) {
                accountTab.performClick();
            } else if ("3".equals(AppConfig.serviceConfig.reg_type)) {
                mobileTab.performClick();
            } else {
                mobileTab.performClick();
            }
        } else {
            mobileTab.performClick();
        }
    }

    /**
     * 绑定各控件
     */
    private void bindViews() {
        // Each id is looked up by name at run time. A name that matches no view in ln_regist
        // leaves its field null, and bindListeners then fails on that field.
        closeButton = (ImageButton) findViewById(ResourceHelper.getInstance(this).getId("ln_regist_ibtn_close"));
        // 顶部切换按钮
        mobileTab = (Button) findViewById(ResourceHelper.getInstance(this).getId("ln_regist_btn_tab_mobile"));
        accountTab = (Button) findViewById(ResourceHelper.getInstance(this).getId("ln_regist_btn_tab_account"));

        // 账号注册layout
        accountRegLayout = (LinearLayout) findViewById(ResourceHelper.getInstance(this).getId("ln_account_reg_llayout"));
        accountEdit = (EditText) findViewById(ResourceHelper.getInstance(this).getId("ln_regist_edt_account"));
        accountPswEdit = (EditText) findViewById(ResourceHelper.getInstance(this).getId("ln_regist_edt_account_psw"));
        accountShowPswBox = (CheckBox) findViewById(ResourceHelper.getInstance(this).getId("ln_regist_ckb_account_showpsw"));

        // 手机注册layout
        mobileRegLayout = (LinearLayout) findViewById(ResourceHelper.getInstance(this).getId("ln_mobile_reg_llayout"));
        mobileNumberEdit = (EditText) findViewById(ResourceHelper.getInstance(this).getId("ln_regist_edt_mobile_number"));
        mobileCodeEdit = (EditText) findViewById(ResourceHelper.getInstance(this).getId("ln_regist_edt_mobile_code"));
        sendCodeButton = (TextView) findViewById(ResourceHelper.getInstance(this).getId("ln_regist_btn_send_code"));
        mobilePswEdit = (EditText) findViewById(ResourceHelper.getInstance(this).getId("ln_regist_edt_mobile_psw"));
        mobileShowPswBox = (CheckBox) findViewById(ResourceHelper.getInstance(this).getId("ln_regist_ckb_mobile_showpsw"));

        // 各按钮、用户协议文本框
        mobileRegButton = (Button) findViewById(ResourceHelper.getInstance(this).getId("ln_regist_btn_mobile_reg"));
        accountRegButton =  (Button) findViewById(ResourceHelper.getInstance(this).getId("ln_regist_btn_account_reg"));
        userProtoText = (TextView) findViewById(ResourceHelper.getInstance(this).getId("ln_regist_txt_user_proto"));
    }

    /**
     * 绑定各事件监听器
     */
    private void bindListeners() {
        // A single instance serves as both the click listener and the checked-change listener, and
        // works out which control fired by comparing view ids.
        TabClickListener tabClickListener = new TabClickListener();
        closeButton.setOnClickListener(tabClickListener);
        mobileTab.setOnClickListener(tabClickListener);
        accountTab.setOnClickListener(tabClickListener);
        accountShowPswBox.setOnCheckedChangeListener(tabClickListener);
        sendCodeButton.setOnClickListener(tabClickListener);
        mobileShowPswBox.setOnCheckedChangeListener(tabClickListener);
        mobileRegButton.setOnClickListener(tabClickListener);
        accountRegButton.setOnClickListener(tabClickListener);
        userProtoText.setOnClickListener(tabClickListener);
    }

    /**
     * Called once for each remaining second. Keeping the control unclickable stops a second code
     * request mid-countdown; with 60 seconds left, for example, the label reads 已发送(60).
     */
    @Override
    public void onCountdownTick(int second) {
        sendCodeButton.setClickable(false);
        sendCodeButton.setText("已发送(" + second + ")");
    }

    @Override
    public void onCountdownFinished() {
        // Makes the control clickable again and restores its idle label, so a new code can be
        // requested.
        sendCodeButton.setClickable(true);
        sendCodeButton.setText("发送验证码");
    }

    @Override
    public void onPasswordReset(String username, String newPassword) {
        // Puts the username and new password into the intent that launched this screen and returns
        // that intent with result code 3.
        getIntent().putExtra("user_name", username);
        getIntent().putExtra("user_psw", newPassword);
        setResult(3, getIntent());
        finish();
    }

    @Override
    public boolean isAgreementAccepted() {
        // The screen binds no agreement control, and this method returns true on every call.
        return true;
    }

    @Override
    public void onRegisterSuccess(String username, String password) {
        // Follows the same pattern as onPasswordReset but uses result code 2, so the caller can
        // tell the two outcomes apart by the code alone.
        getIntent().putExtra("user_name", username);
        getIntent().putExtra("user_psw", password);
        setResult(2, getIntent());
        finish();
    }

    /**
     * Mirrors TabClickListener branch for branch, using refreshTab where that class uses
     * switchTab.
     */
    private class RegEventListener implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == closeButton.getId()) {
                // Closing reports RESULT_CANCELED and sets no credential extras.
                setResult(RESULT_CANCELED);
                finish();
            } else if (v.getId() == mobileTab.getId() || v.getId() == accountTab.getId()) {
                refreshTab(v.getId());
            } else if (v.getId() == sendCodeButton.getId()) {
                mobilePresenter.sendCode(mobileNumberEdit.getText().toString());
            } else if (v.getId() == mobileRegButton.getId()) {
                mobilePresenter.resetPassword(mobileNumberEdit.getText().toString(),
                        mobileCodeEdit.getText().toString(), mobilePswEdit.getText().toString());
            } else if (v.getId() == accountRegButton.getId()) {
                accountPresenter.register(accountEdit.getText().toString(), accountPswEdit.getText().toString());
            // 查看用户协议
            } else if (v.getId() == userProtoText.getId()) {
                if (AppConfig.isInitialized()) {
                    NoticeDialogActivity.startWithUrl(RegistActivity.this, AppConfig.serviceConfig.protocalUrl);
                } else {
                    ToastUtils.showToast(RegistActivity.this, "获取用户协议失败");
                }
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getId() == accountShowPswBox.getId()) {
                if (isChecked) {
                    accountPswEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    accountPswEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            // 手机注册
            } else if (buttonView.getId() == mobileShowPswBox.getId()) {
                if (isChecked) {
                    mobilePswEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mobilePswEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        }

        private void refreshTab(int id) {
            // A tap on the tab that is already shown returns here and changes nothing.
            if (id == currentTabId) {
                return;
            }
            ResourceHelper resourcesUtil = ResourceHelper.getInstance(RegistActivity.this);
            // The chosen tab gets white text and the ln_btn_blue_bg drawable. The other tab gets
            // text colour #00a0e9, and a background resource of 0, which removes its background.
            if (mobileTab.getId() == id) {
                mobileRegLayout.setVisibility(View.VISIBLE);
                accountRegLayout.setVisibility(View.GONE);

                mobileTab.setTextColor(Color.parseColor("#ffffff"));
                mobileTab.setBackgroundResource(resourcesUtil.getDrawableId("ln_btn_blue_bg"));

                accountTab.setTextColor(Color.parseColor("#00a0e9"));
                accountTab.setBackgroundResource(0);

            } else if (accountTab.getId() == id) {
                mobileRegLayout.setVisibility(View.GONE);
                accountRegLayout.setVisibility(View.VISIBLE);

                mobileTab.setTextColor(Color.parseColor("#00a0e9"));
                mobileTab.setBackgroundResource(0);

                accountTab.setTextColor(Color.parseColor("#ffffff"));
                accountTab.setBackgroundResource(resourcesUtil.getDrawableId("ln_btn_blue_bg"));

            }
            // Saved only after restyling, so the next tap on this same tab hits the early return.
            currentTabId = id;
        }
    }

    /**
     * 各控件事件监听
     */
    private class TabClickListener implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        /**
         * Dispatches on the clicked view's id. The close button, both tabs, send-code, both
         * register buttons and the agreement text each have a branch, and any other id falls
         * through with no effect.
         */
        @Override
        public void onClick(View view) {
            if (view.getId() == closeButton.getId()) {
                setResult(RESULT_CANCELED);
                finish();
            } else if (view.getId() == mobileTab.getId() || view.getId() == accountTab.getId()) {
                switchTab(view.getId());
            } else if (view.getId() == sendCodeButton.getId()) {
                // The number is passed as typed, with no check here; the presenter reports back
                // through onCountdownTick and onCountdownFinished.
                mobilePresenter.sendCode(mobileNumberEdit.getText().toString());
            } else if (view.getId() == mobileRegButton.getId()) {
                // The mobile register button sends the number, SMS code and password to the
                // verify-code presenter's resetPassword, not to the register presenter.
                mobilePresenter.resetPassword(mobileNumberEdit.getText().toString(),
                        mobileCodeEdit.getText().toString(), mobilePswEdit.getText().toString());
            } else if (view.getId() == accountRegButton.getId()) {
                // Username and password go to the register presenter as raw, untrimmed text.
                accountPresenter.register(accountEdit.getText().toString(), accountPswEdit.getText().toString());
            // 查看用户协议
            } else if (view.getId() == userProtoText.getId()) {
                // The agreement link needs the service config. Until AppConfig is initialized, a
                // toast says the agreement could not be fetched, and no page opens.
                if (AppConfig.isInitialized()) {
                    // The agreement URL from the config opens in NoticeDialogActivity, on top of
                    // this screen.
                    NoticeDialogActivity.startWithUrl(RegistActivity.this, AppConfig.serviceConfig.protocalUrl);
                } else {
                    ToastUtils.showToast(RegistActivity.this, "获取用户协议失败");
                }
            }
        }

        /**
         * Each box affects only the password field on its own tab. Checked shows the password as
         * plain text through HideReturnsTransformationMethod; unchecked masks it again with
         * PasswordTransformationMethod.
         */
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            if (button.getId() == accountShowPswBox.getId()) {
                if (isChecked) {
                    accountPswEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    accountPswEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
             // 手机注册
            } else if (button.getId() == mobileShowPswBox.getId()) {
                if (isChecked) {
                    mobilePswEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mobilePswEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        }

        /**
         * Example: tapping the account tab while the mobile tab is current hides the mobile layout
         * and shows the account layout. The two tabs swap text colour and background, and the
         * account tab's id is stored. Tapping the account tab again then returns at once.
         */
        private void switchTab(int id) {
            if (id == currentTabId) {
                return;
            }
            if (mobileTab.getId() == id) {
                mobileRegLayout.setVisibility(View.VISIBLE);
                accountRegLayout.setVisibility(View.GONE);

                mobileTab.setTextColor(Color.parseColor("#ffffff"));
                mobileTab.setBackgroundResource(ResourceHelper.getInstance(RegistActivity.this).getDrawableId("ln_btn_blue_bg"));

                accountTab.setTextColor(Color.parseColor("#00a0e9"));
                accountTab.setBackgroundResource(0);

            } else if (accountTab.getId() == id) {
                mobileRegLayout.setVisibility(View.GONE);
                accountRegLayout.setVisibility(View.VISIBLE);

                mobileTab.setTextColor(Color.parseColor("#00a0e9"));
                mobileTab.setBackgroundResource(0);

                accountTab.setTextColor(Color.parseColor("#ffffff"));
                accountTab.setBackgroundResource(ResourceHelper.getInstance(RegistActivity.this).getDrawableId("ln_btn_blue_bg"));

            }
            // Stored last, so the repeat check above only matches after a switch has fully
            // finished.
            currentTabId = id;
        }
    }
}
