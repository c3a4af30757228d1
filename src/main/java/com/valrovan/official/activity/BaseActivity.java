/*
 * Base screen for the SDK's activities. On creation it makes the window full-screen with no title
 * bar, registers itself on the shared activity stack and builds a progress dialog that subclasses
 * can show and hide. On destruction it leaves the stack again. Errors appear as toasts, and exit
 * simply finishes the screen.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import com.valrovan.official.core.ActivityStack;
import com.valrovan.official.contract.BaseView;
import com.valrovan.official.helper.ToastUtils;
import com.valrovan.official.ui.ProgressDialog;

/**
 * Description : BaseView Activity.
 */
public class BaseActivity extends Activity implements BaseView {
    public static Handler mainHandler;
    private ProgressDialog mProgressDialogUI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A title feature can only be requested before content is set, so subclasses must call
        // super.onCreate before their own setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
                android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The static handler is replaced each time any subclass is created, but every instance is
        // bound to the same main looper.
        mainHandler = new Handler(Looper.getMainLooper());
        ActivityStack.getInstance().addActivity(this);

        // initUI
        mProgressDialogUI = new ProgressDialog(this);
        mProgressDialogUI.setOnCancelListener(new CancelListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
    }

    public Context getContext() {
        return this;
    }

    /**
     * The dialog only exists after onCreate, so this must not be called before then.
     */
    public void showProgressDialog() {
        mProgressDialogUI.show();
    }

    public void hideProgressDialog() {
        if (mProgressDialogUI != null && mProgressDialogUI.isShowing()) {
            mProgressDialogUI.dismiss();
        }
    }

    @Override
    public void showError(String error) {
        ToastUtils.showToast(this, error);
    }

    @Override
    public void exit() {
        finish();
    }
}
