/*
 * Base for the Robolectric tests. Before each test it starts a StubServer on the port named in the
 * valrovan.hosts system property and returns the SDK to a known state. Static singletons and
 * listeners of the listed classes are cleared by reflection, and the toast timer, AppConfig and
 * SdkSession fields are reset by hand. Subclasses then use initOfficial, view, nextStarted and
 * await, which turn the main looper, to drive screens and wait for background requests.
 */
package com.valrovan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.os.Looper;

import com.valrovan.official.callback.Callback;
import com.valrovan.official.dto.InitializeResponse;
import com.valrovan.official.exception.SdkException;
import com.valrovan.official.helper.ResourceHelper;
import com.valrovan.official.service.InitManager;

import com.valrovan.official.config.AppConfig;
import com.valrovan.sdk.core.SdkSession;
import com.valrovan.sdk.vo.AppInfo;
import com.valrovan.stub.StubServer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;

/**
 * What the tests share: the stub server the host setting points at, a clean SDK state for each
 * test, and waiting for the SDK's background requests.
 */
public abstract class SdkTestSupport {
    protected StubServer stub;

    @Before
    public void startStubAndReset() throws Exception {
        String hosts = System.getProperty("valrovan.hosts");
        // The port is the text after the last colon, so a setting ending in ":8089" starts the
        // server on 8089; a missing property throws during setup.
        stub = StubServer.start(Integer.parseInt(hosts.substring(hosts.lastIndexOf(':') + 1)));
        for (String name : new String[]{"com.valrovan.official.service.LoginManager", "com.valrovan.official.store.FallbackAccountStore",
                "com.valrovan.official.store.PrimaryAccountStore", "com.valrovan.official.service.FloatManager",
                "com.valrovan.official.helper.ResourceHelper", "com.valrovan.sdk.open.ValroVanSdk",
                "com.valrovan.sdk.factory.PlatformFactory", "com.valrovan.sdk.open.CallbackHandler"}) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                // Only static, non-primitive, non-final fields are nulled, so singletons and
                // stored listeners are rebuilt by the next getInstance or set call. Primitive and
                // final statics keep their values, which is why the fields below are reset one by
                // one.
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive()
                        && !java.lang.reflect.Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // Toasts within 500 ms of the last one are dropped: start each test with none shown.
        Field lastToast = Class.forName("com.valrovan.official.helper.ToastUtils").getDeclaredField("lastToastTime");
        lastToast.setAccessible(true);
        lastToast.setLong(null, 0);
        AppConfig.serviceConfig = null;
        AppConfig.initState = 0;
        AppConfig.loggedIn = false;
        AppConfig.currentUser = null;
        // App 1001 with the secret the stub server accepts; HttpCoreTest swaps in another secret
        // to get the server's error.
        AppConfig.instance = new AppInfo("1001", "demo-secret", "");
        SdkSession.initResult = null;
        SdkSession.unionUid = null;
    }

    /** Keeps what a Callback heard last. */
    public static class Recorder<T> implements Callback<T> {
        public T result;
        public SdkException error;

        @Override
        public void onStart() {
        }

        @Override
        public void onComplete(T result) {
            this.result = result;
        }

        @Override
        public void onError(SdkException e) {
            error = e;
        }

        public boolean done() {
            // A callback that completes with a null result never counts as done, so await would
            // time out.
            return result != null || error != null;
        }
    }

    /** Official init of app 1001 against the stub server. */
    protected static void initOfficial(Context context) {
        Recorder<InitializeResponse> init = new Recorder<>();
        InitManager.getInstance().init(context, init);
        await(init::done);
        if (init.error != null) {
            fail(init.error.getMessage());
        }
    }

    public static <T extends View> T view(Activity activity, String name) {
        return activity.findViewById(ResourceHelper.getInstance(activity).getId(name));
    }

    /** The next activity this one started, once it has. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // The one-slot array lets the lambda keep the intent; each poll takes the next recorded
        // start off Robolectric's queue.
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Idling runs posted main-thread callbacks, and the 10 ms sleep gives the background
            // request time to finish between polls.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
