/*
 * Auto-login dialog callback for the login screen. A timeout starts the presenter's auto login,
 * and a cancel does nothing.
 */
package com.valrovan.official.activity;

import com.valrovan.official.ui.AutoLoginDialog;

class LoginAccountListener implements AutoLoginDialog.AutoLoginListener {
	
	final LoginActivity activity;

	LoginAccountListener(LoginActivity loginActivity) {
		activity = loginActivity;
	}

	@Override
	public void onTimeout() {
		activity.autoLoginPresenter.performAutoLogin();
	}

	@Override
	public void onCancel() {
	}
}
