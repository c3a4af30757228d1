/*
 * Shows throttled toasts and a short-lived welcome banner dialog. A toast is dropped, not queued,
 * if one was shown less than 500 ms earlier. The welcome dialog loads its style, layout and text
 * view by name through ResourceHelper and sits at the top of the screen. It closes on its own
 * after 1.5 s, on a back key press, or on a touch that no view in it handles.
 */
package com.valrovan.official.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtils {
    /**
     * Time of the last toast actually shown. It is only updated when a toast passes the check, so
     * calls at 0, 300 and 600 ms show the first and third.
     */
    private static long lastToastTime=0;
    public static void showToast(Context context, String msg, int duration) {
        if (System.currentTimeMillis() - lastToastTime > 500) {
            Toast.makeText(context, msg, duration).show();
            lastToastTime = System.currentTimeMillis();
        }

    }

    public static void showToast(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }


    public static void showWelcomeDialog(Context context, String text){
        Dialog dialog=new WelcomeDialog(context,text);
        dialog.show();
    }

    static class WelcomeDialog extends Dialog {
        public WelcomeDialog(final Context context, String txt) {
            super(context, ResourceHelper.getInstance(context).getStyleId("ln_poupwindow"));
            View view = LayoutInflater.from(context).inflate(ResourceHelper.getInstance(context).getLayoutId("ln_welcome_layout"), null);
            TextView textView=view.findViewById(ResourceHelper.getInstance(context).getId("ln_welcome_txt_account"));
            textView.setText(txt);
            setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Window win = this.getWindow();
            win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            win.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            win.setWindowAnimations(ResourceHelper.getInstance(context).getStyleId("ln_popupwindow_style"));
            // Returns false so the back key still reaches the dialog's default handling after the
            // dismiss.
            this.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                        }
                    }
                    return false;
                }
            });

            // new Handler() binds to the looper of the constructing thread, so the dialog must be
            // built on a thread that has one, normally the main thread.
            final Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }

            };
            handler.postDelayed(runnable, 1500);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            dismiss();
            return super.onTouchEvent(event);
        }

    }
}
