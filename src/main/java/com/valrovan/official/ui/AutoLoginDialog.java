/*
 * Shows a countdown dialog before an automatic login. The timer is built in the constructor but
 * only started by ShowStartListener once the dialog is shown. If it runs out, the listener gets
 * onTimeout; the cancel button or back key stops it and calls onCancel instead. Set the listener
 * before showing, because both paths skip it when it is null.
 */
package com.valrovan.official.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.valrovan.official.config.AppConfig;
import com.valrovan.official.helper.ResourceHelper;

public class AutoLoginDialog extends Dialog {
    private Button cancelButton;
    CountDownTimer countDownTimer;
    TextView timeText;

    /**
     * Default of 5 s, replaced by login_sec * 1000 once AppConfig has its init result, so
     * login_sec 3 gives 3000 ms, ticking every 500 ms.
     */
    private int timeoutMillis=5000;

    AutoLoginListener listener;


    public AutoLoginDialog(Context context) {
        super(context);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Must come before setContentView, which the window requires for feature requests.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(LayoutInflater.from(getContext()).inflate(ResourceHelper.getInstance(getContext()).getLayoutId("ln_auto_login_layout"), null));
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        cancelButton = findViewById(ResourceHelper.getInstance(getContext()).getId("cancel"));
        timeText=findViewById(ResourceHelper.getInstance(getContext()).getId("time_txt"));

        cancelButton.setOnClickListener(new CancelClickListener(this));

        if (AppConfig.hasInitResult()){
            timeoutMillis=AppConfig.serviceConfig.login_sec*1000;
        }
        countDownTimer =new AutoLoginCountDownTimer(this,timeoutMillis,500);
        this.setOnShowListener(new ShowStartListener(this));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (countDownTimer !=null){
            countDownTimer.cancel();
        }
        if (listener!=null){
            listener.onCancel();
        }
    }

    public void setListener(AutoLoginListener autoLoginListener){
        this.listener=autoLoginListener;
    }


    public interface AutoLoginListener{
        void onTimeout();
        void onCancel();
    }
}
