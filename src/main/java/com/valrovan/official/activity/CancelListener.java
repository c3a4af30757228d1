/*
 * Cancel handler for the base activity's progress dialog. Its callback body is empty, so a cancel
 * only closes the dialog.
 */
package com.valrovan.official.activity;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {
	
	final BaseActivity activity;

	CancelListener(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}
}
