/*
 * A plain loading dialog: transparent, untitled and centered, with its layout found by name
 * through ResourceHelper. Back closes it, but touches outside do not. The no-title request
 * precedes initView because window features must be set before setContentView.
 */
package com.valrovan.official.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;

import com.valrovan.official.helper.ResourceHelper;

public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context) {
        super(context);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.CENTER);
        initView();
    }

    public void initView(){
        setContentView(LayoutInflater.from(getContext()).inflate(ResourceHelper.getInstance(getContext()).getLayoutId("ln_progress_layout"),null));
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }
}
