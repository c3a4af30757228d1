/*
 * Fills the login form from a saved account row when that row is clicked. The row position is read
 * from the tag on the row's remove button. The saved account and password then go into whichever
 * login layout is showing, and the record popup is closed afterwards.
 */
package com.valrovan.official.activity;

import android.view.View;

import com.valrovan.official.helper.ResourceHelper;

class AccountFillListener implements View.OnClickListener {
	
	final LoginActivity.AccountRecordAdapter adapter;

	AccountFillListener(LoginActivity.AccountRecordAdapter recordAdapter) {
		adapter = recordAdapter;
	}

	@Override
	public void onClick(View view) {
		
		// The adapter must have set this tag when it bound the row, because a missing tag makes
		// the unboxing to int throw.
		int i = (Integer) view.findViewById(ResourceHelper.getInstance(adapter.context).getId("ln_remove_btn")).getTag();
		String account = adapter.getItem(i).getAccount();
		String pwd = adapter.getItem(i).getPassword();
		
		if (adapter.owner.accountLoginLayout.isShown()) {
			adapter.owner.accountEdt.setText(account);
			adapter.owner.accountPwdEdt.setText(pwd);
			adapter.owner.accountPwdEdt.requestFocus();
		} else if (adapter.owner.mobileLoginLayout.isShown()) {
			adapter.owner.mobileNoEdt.setText(account);
			adapter.owner.mobilePwdEdt.setText(pwd);
			adapter.owner.mobilePwdEdt.requestFocus();
		}
		if (adapter.owner.recordPopup != null)
			adapter.owner.recordPopup.dismiss();
	}
}
