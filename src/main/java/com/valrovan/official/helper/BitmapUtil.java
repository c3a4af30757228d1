/*
 * Gathers device facts as strings for server requests, caches the screen size in two static fields
 * and scales bitmaps. Each device-id getter turns null into an empty string, and the ones that
 * call system services also answer empty when the call throws, so callers can put the value in a
 * request without checks.
 */
package com.valrovan.official.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * Device facts for the server, the screen size and bitmap scaling.
 */
@SuppressLint({"HardwareIds", "MissingPermission"})
public class BitmapUtil {
    // Zero means not read yet; the getters read both sizes on first use and keep them until
    // updateScreenState runs again.
    private static int screenWidth;
    private static int screenHeight;

    /** Reads the screen size again, e.g. after a rotation. */
    public static void updateScreenState(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        if (screenWidth == 0) {
            updateScreenState(context);
        }
        return screenWidth;
    }

    public static int getScreenHeight(Context context) {
        if (screenHeight == 0) {
            updateScreenState(context);
        }
        return screenHeight;
    }

    // With filter set to true, the scaled pixels are smoothed rather than picked from the nearest
    // source pixel.
    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** The account store shared on external storage needs it mounted. */
    public static boolean isPrimaryStoreSupported() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getImei(Context context) {
        // A missing permission surfaces as a SecurityException, which is a RuntimeException, so it
        // lands in the catch and yields an empty string.
        try {
            return nonNull(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei());
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getImsi(Context context) {
        // Same rule as getImei: a null subscriber id or a thrown runtime error both give an empty
        // string.
        try {
            return nonNull(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getMac(Context context) {
        try {
            // The service comes from the application context, so it is not tied to the caller's
            // activity.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return nonNull(wifi.getConnectionInfo().getMacAddress());
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getModel(Context context) {
        return Build.MODEL;
    }

    public static String getSerial(Context context) {
        return Build.SERIAL;
    }

    public static String getSysName(Context context) {
        // For example, a release of "10" gives "Android 10".
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getUuid(Context context) {
        return nonNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /** The game's version name. */
    public static String getVersion(Context context) {
        try {
            // The catch takes Exception rather than RuntimeException because getPackageInfo
            // declares NameNotFoundException, a checked exception.
            return nonNull(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
            return "";
        }
    }

    /** "wifi", "mobile" or "none". */
    public static String getNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network are treated alike, and both end as "none".
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than Wi-Fi, such as Ethernet, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
