/*
 * Drives OkHttpAsyncTask directly with the official init request against the stub server. One test
 * checks that a good answer parses into InitialResult, and one that a wrong secret comes back as
 * the server's error. A third checks how a connection failure is handled with and without the
 * retry dialog. Every test records into the shared result slot through the same callback and waits
 * until that slot is filled.
 */
package com.valrovan.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;

import com.valrovan.SdkTestSupport;
import com.valrovan.official.callback.Callback;
import com.valrovan.official.config.AppConfig;
import com.valrovan.official.dto.InitializeResponse;
import com.valrovan.official.exception.SdkException;
import com.valrovan.official.oknet.NetMsgHandler;
import com.valrovan.official.oknet.OkHttpAsyncTask;
import com.valrovan.official.vo.InitialResult;
import com.valrovan.sdk.core.SdkConfig;
import com.valrovan.sdk.vo.AppInfo;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HttpCoreTest extends SdkTestSupport {
    /**
     * Holds either the InitializeResponse or the SdkException the callback heard; null means
     * nothing has arrived yet.
     */
    final Object[] result = new Object[1];

    Callback<InitializeResponse> record = new Callback<InitializeResponse>() {
        @Override
        public void onStart() {
        }

        @Override
        public void onComplete(InitializeResponse response) {
            result[0] = response;
        }

        @Override
        public void onError(SdkException e) {
            result[0] = e;
        }
    };

    @Test
    public void initRequestIsAnsweredAndParsed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new OkHttpAsyncTask<>(record, InitializeResponse.class, activity).execute(NetMsgHandler.createInitRequest(activity));
        await(() -> result[0] != null);
        InitialResult parsed = InitialResult.parse((InitializeResponse) result[0]);
        assertNotNull(parsed.access_token);
        assertTrue(parsed.is_float);
        assertEquals("1", parsed.reg_type);
        // The expected values are those in the stub server's init answer for app 1001.
        assertEquals(3, parsed.login_sec);
        assertTrue(parsed.isFloatPointRed);
    }

    @Test
    public void wrongKeyGetsTheServersError() {
        // With a secret the stub server does not accept, the server's code 1001 and its message
        // arrive through onError as an SdkException.
        AppConfig.instance = new AppInfo("1001", "wrong-secret", "");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new OkHttpAsyncTask<>(record, InitializeResponse.class, activity).execute(NetMsgHandler.createInitRequest(activity));
        await(() -> result[0] != null);
        assertEquals(1001, ((SdkException) result[0]).getCode());
        assertEquals("签名错误", ((SdkException) result[0]).getMessage());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void silentServerTakesTheNetworkErrorPath() throws Exception {
        // hostMap is a private static map, so the test edits it in place and restores the saved
        // copy in finally; without that, later tests would find the dead host.
        Field field = SdkConfig.HostRegistry.class.getDeclaredField("hostMap");
        field.setAccessible(true);
        LinkedHashMap<String, android.util.Pair<Integer, String>> hosts = (LinkedHashMap<String, android.util.Pair<Integer, String>>) field.get(null);
        LinkedHashMap<String, android.util.Pair<Integer, String>> saved = new LinkedHashMap<>(hosts);
        hosts.clear();
        // Port 1 on the loopback address has no listener here, so every request fails to connect.
        hosts.put("http://127.0.0.1:1", new android.util.Pair<>(2, ""));
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // With false, the failure goes straight to onError as code -100.
            new OkHttpAsyncTask<>(record, InitializeResponse.class, activity, false).execute(NetMsgHandler.createInitRequest(activity));
            await(() -> result[0] != null);
            assertEquals(-100, ((SdkException) result[0]).getCode());
            // With the dialog on, the listener hears nothing and a retry dialog shows.
            result[0] = null;
            new OkHttpAsyncTask<>(record, InitializeResponse.class, activity).execute(NetMsgHandler.createInitRequest(activity));
            // Without the flag, the same failure opens a dialog instead of calling the listener.
            await(() -> ShadowDialog.getLatestDialog() != null);
            assertNull(result[0]);
            // Retry, once the server answers again.
            hosts.clear();
            hosts.putAll(saved);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The positive button's click resent the request to the restored hosts, so this time
            // it completes normally.
            await(() -> result[0] != null);
            assertTrue(result[0] instanceof InitializeResponse);
        } finally {
            hosts.clear();
            hosts.putAll(saved);
        }
    }
}
