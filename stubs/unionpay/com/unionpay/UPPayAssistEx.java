package com.unionpay;

import android.app.Activity;
import android.content.Intent;

/**
 * STAND-IN for the UnionPay client SDK, which isn't served here. It is on the test class path only,
 * so a build without the client still takes the pay screens' "not supported" path. It starts the
 * client's pay screen for a result with the order's tn and server mode, as the pay screens ask.
 */
public class UPPayAssistEx {
    public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
                                     String orderInfo, String mode) {
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra("tn", orderInfo);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, 10);
    }
}
