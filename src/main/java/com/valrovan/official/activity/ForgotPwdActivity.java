/*
 * Password reset screen: the user enters a phone number, a code and a new password, and a
 * BindPhoneContract presenter does the work and reports back through this view's callbacks.
 * onCreate creates the presenter before the layout, then binds the views and attaches one
 * ClickAndCheckListener to the send-code, submit and close controls and the show-password box. The
 * presenter drives the send-code label through updateCountdown and resetCodeButton. onBindSuccess
 * shows a toast and closes the screen.
 */
package com.valrovan.official.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.helper.ResourceHelper;
import com.valrovan.official.helper.StringUtils;
import com.valrovan.official.helper.ToastUtils;
import com.valrovan.official.contract.BindPhoneContract;
import com.valrovan.official.contract.presenter.BindPhonePresenter;
import com.valrovan.official.config.AppConfig;

public class ForgotPwdActivity extends BaseActivity implements BindPhoneContract.View {

	/**
	 * Built in onCreate with this activity as both the context and the view it reports to.
	 */
	private BindPhoneContract.Presenter presenter;
	
	private EditText phoneInput;
	private EditText codeInput;
	private EditText newPwdInput;
	private TextView sendCodeView, serviceText;
	private Button submitButton;
	private CheckBox showPwdCheckBox;
	private ImageButton closeButton;
	
	public static void start(Context context) {
		Intent forgotIntent = new Intent();
		forgotIntent.setClass(context, ForgotPwdActivity.class);
		context.startActivity(forgotIntent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		presenter = new BindPhonePresenter(this,this);
		setContentView(ResourceHelper.getInstance(this).getLayoutId("ln_forgot_pwd"));
		// Views must be bound before setListeners, which attaches listeners through these fields.
		bindViews();
		setListeners();
	}
	
	private void bindViews() {
		closeButton = (ImageButton) findViewById(ResourceHelper.getInstance(this).getId("forgot_m_psw_ibtn_close"));
		phoneInput = (EditText) findViewById(ResourceHelper.getInstance(this).getId("forgot_m_psw_edt_number"));
		codeInput = (EditText) findViewById(ResourceHelper.getInstance(this).getId("forgot_m_psw_edt_code"));
		sendCodeView = (TextView) findViewById(ResourceHelper.getInstance(this).getId("forgot_m_psw_btn_send_code"));
		newPwdInput = (EditText) findViewById(ResourceHelper.getInstance(this).getId("forgot_m_psw_edt_newpsw"));
		submitButton = (Button) findViewById(ResourceHelper.getInstance(this).getId("forgot_m_psw_btn_ok"));
		showPwdCheckBox = (CheckBox) findViewById(ResourceHelper.getInstance(this).getId("ln_forgot_ckb_mobile_showpsw"));
		serviceText = (TextView) findViewById(ResourceHelper.getInstance(this).getId("ln_custom_service_txt"));
		// The service line is hidden when there is no serviceConfig or its qq is empty; otherwise
		// it shows the qq text.
		if(AppConfig.serviceConfig == null || StringUtils.isEmpty(AppConfig.serviceConfig.qq)){
			serviceText.setVisibility(View.GONE);
		}else {
			serviceText.setText(AppConfig.serviceConfig.qq);
		}
	}
	
	private void setListeners() {
		ClickAndCheckListener listener = new ClickAndCheckListener();
		showPwdCheckBox.setOnCheckedChangeListener(listener);
		sendCodeView.setOnClickListener(listener);
		submitButton.setOnClickListener(listener);
		closeButton.setOnClickListener(listener);
	}
	
	private class ForgotPwdEventListener implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

		@Override
		public void onClick(View v) {
			if (sendCodeView.getId() == v.getId()) {
				presenter.sendCode(phoneInput.getText().toString());
			} else if (submitButton.getId() == v.getId()) {
				presenter.bindPhone(phoneInput.getText().toString(),
						codeInput.getText().toString(),
						newPwdInput.getText().toString());
			} else if (closeButton.getId() == v.getId()) {
				finish();
			}
		}
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (buttonView.getId() == showPwdCheckBox.getId()) {
				if (isChecked) {
					newPwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					newPwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		}
		
	}
	
	/**
	 * Routes clicks by comparing view IDs: send code passes the phone text, submit passes phone,
	 * code and new password as raw strings with no checks here, and close finishes.
	 */
	private class ClickAndCheckListener implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

		@Override
		public void onClick(View v) {
			if (sendCodeView.getId() == v.getId()) {
				presenter.sendCode(phoneInput.getText().toString());
			} else if (submitButton.getId() == v.getId()) {
				presenter.bindPhone(phoneInput.getText().toString(),
						codeInput.getText().toString(),
						newPwdInput.getText().toString());
			} else if (closeButton.getId() == v.getId()) {
				finish();
			}
		}
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Checked shows the new password in plain text through
			// HideReturnsTransformationMethod; unchecked masks it again.
			if (buttonView.getId() == showPwdCheckBox.getId()) {
				if (isChecked) {
					newPwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					newPwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		}
		
	}
	
	@Override
	public void onBindSuccess(BaseResponse result) {
		ToastUtils.showToast(this, "重置密码成功, 请重新登录");
		finish();
	}
	@Override
	public void onCodeSent() {
		ToastUtils.showToast(this, "验证码已发送到您的手机",Toast.LENGTH_SHORT);		
	}
	
	@Override
	public void updateCountdown(int time){
		sendCodeView.setClickable(false);
		sendCodeView.setText("已发送" + "(" + time + ")");
	}
	@Override
	public void resetCodeButton() {
		sendCodeView.setClickable(true);
		sendCodeView.setText("发送验证码");		
	}
}
