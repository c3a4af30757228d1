/*
 * Deletes a saved account when its remove button is clicked. The presenter drops the stored record
 * first, then the row leaves the adapter's list and the list redraws.
 */
package com.valrovan.official.activity;

import android.view.View;

class AccountRemoveListener implements View.OnClickListener {

	final LoginActivity.AccountRecordAdapter adapter;
	
	AccountRemoveListener(LoginActivity.AccountRecordAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		int i = (Integer) view.getTag();
		adapter.owner.recordPresenter.removeAccount(adapter.getItem(i).getAccount());
		adapter.accounts.remove(i);
		adapter.notifyDataSetChanged();
	}
}
