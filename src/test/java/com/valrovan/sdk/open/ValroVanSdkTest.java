/*
 * Robolectric tests that drive the public ValroVanSdk calls against the in-memory StubServer held
 * in the inherited stub field, on two paths. The default path builds a plain Activity and passes
 * app 1001's id and secret in an AppInfo. The repackaged path builds RepackagedGame, whose assets
 * supply app 2001, after registering that app with chosen open_login, open_pay and check_pay
 * flags. Every init, charge and login callback appends a line to heard, and the tests check the
 * order and wording of those lines, the intents the game started, and what the stub recorded.
 */
package com.valrovan.sdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Looper;
import android.webkit.WebView;

import com.valrovan.SdkTestSupport;
import com.valrovan.channel.ChannelSdkAdapter;
import com.valrovan.official.activity.FloatMenuWebViewActivity;
import com.valrovan.official.activity.LoginActivity;
import com.valrovan.official.activity.PActivity;
import com.valrovan.official.config.AppConfig;
import com.valrovan.official.oknet.OkHttpAsyncTask;
import com.valrovan.official.service.FloatManager;
import com.valrovan.official.vo.PayResult;
import com.valrovan.sdk.core.SdkSession;
import com.valrovan.sdk.factory.PlatformFactory;
import com.valrovan.sdk.vo.AppInfo;
import com.valrovan.sdk.vo.GameRoleBean;
import com.valrovan.stub.StubServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValroVanSdkTest extends SdkTestSupport {
    /**
     * Callback lines in order of arrival, such as "init ok", "login 100003" or "charge -106 渠道订单
     * O…"; tests compare by index, so each test expects a fixed number of callbacks.
     */
    final List<String> heard = new ArrayList<>();
    /**
     * The activity built by the latest sdk() call; floatShown() and the assertions on started
     * intents read this field.
     */
    Activity game;

    CallbackHandler.OnInitListener init = new CallbackHandler.OnInitListener() {
        @Override
        public void onSuccess() {
            heard.add("init ok");
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            heard.add("init " + errorCode + " " + errorMsg);
        }
    };

    CallbackHandler.OnChargeListener charge = new CallbackHandler.OnChargeListener() {
        @Override
        public void onSuccess(PayResult result) {
            heard.add("paid");
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            heard.add("charge " + errorCode + " " + errorMsg);
        }
    };

    /** A repackaged game: its assets hold channel.properties (app 2001), from target/channel-assets.ap_. */
    public static class RepackagedGame extends Activity {
        @Override
        public AssetManager getAssets() {
            try {
                // Builds a separate AssetManager through reflection and adds the packaged asset
                // file through the addAssetPath method, so only this activity sees app 2001's
                // channel.properties. The relative path resolves against the JVM's working
                // directory.
                AssetManager assets = AssetManager.class.getConstructor().newInstance();
                AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, new File("target/channel-assets.ap_").getAbsolutePath());
                return assets;
            } catch (ReflectiveOperationException e) {
                // A reflection failure (no such constructor or method) becomes an unchecked
                // exception, so getAssets keeps its signature.
                throw new IllegalStateException(e);
            }
        }
    }

    private ValroVanSdk sdk(boolean repackaged) {
        // setup() runs the activity through create, start and resume before the SDK sees it.
        game = repackaged ? Robolectric.buildActivity(RepackagedGame.class).setup().get() : Robolectric.buildActivity(Activity.class).setup().get();
        // The login listener is set on CallbackHandler before getInstance, so a login that
        // finishes early still reaches heard.
        CallbackHandler.setLoginListener(new CallbackHandler.OnLoginListener() {
            @Override
            public void onSuccess(String account, String unionUid, String token) {
                heard.add("login " + unionUid);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                heard.add("login " + errorCode + " " + errorMsg);
            }
        });
        return ValroVanSdk.getInstance(game);
    }

    private boolean floatShown() throws Exception {
        // floatView is private, so reflection reads it from the FloatManager that belongs to the
        // current game activity.
        java.lang.reflect.Field field = FloatManager.class.getDeclaredField("floatView");
        field.setAccessible(true);
        // Being attached to a window means the float is on screen; a detached view reads false.
        return ((android.view.View) field.get(FloatManager.getInstance(game))).isAttachedToWindow();
    }

    private StubServer.App app(String id, String openLogin, String openPay, String checkPay) {
        // The secret is the id plus "-secret", for example "2001-secret". The SDK must sign with
        // this secret, or the stub answers 1001.
        StubServer.App app = new StubServer.App(id, id + "-secret");
        app.settings.put("open_login", openLogin);
        app.settings.put("open_pay", openPay);
        app.settings.put("check_pay", checkPay);
        // The stub keys apps by id, so this replaces any earlier app 2001 that has the flags of an
        // earlier test.
        stub.addApp(app);
        return app;
    }

    /** A repackaged game of app 2001, whose fusion init has reported. */
    private ValroVanSdk initRepackaged(String openLogin, String openPay, String checkPay) {
        app("2001", openLogin, openPay, checkPay);
        ValroVanSdk sdk = sdk(true);
        // The AppInfo is null because the repackaged game takes its app from the packaged
        // channel.properties.
        sdk.valroVanInit(game, null, init);
        await(() -> heard.contains("init ok"));
        return sdk;
    }

    @Test
    public void defaultInitReportsSuccessOrTheServersError() {
        ValroVanSdk sdk = sdk(false);
        // The wrong secret makes the stub's sign check fail with ret 1001 and msg 签名错误. The test
        // expects both to reach onFailure unchanged as "init 1001 签名错误".
        sdk.valroVanInit(game, new AppInfo("1001", "wrong", ""), init);
        await(() -> heard.size() == 1);
        assertEquals("init 1001 签名错误", heard.get(0));
        sdk.valroVanInit(game, new AppInfo("1001", "demo-secret", ""), init);
        await(() -> heard.size() == 2);
        assertEquals("init ok", heard.get(1));
        assertTrue(AppConfig.isInitialized());
    }

    @Test
    public void defaultLoginChargeRoleLogoutExitAndLifecycle() throws Exception {
        ValroVanSdk sdk = sdk(false);
        sdk.valroVanInit(game, new AppInfo("1001", "demo-secret", ""), init);
        await(() -> heard.contains("init ok"));
        sdk.valroVanLogin(game);
        // Login only starts LoginActivity here and no login completes, so loggedIn and unionUid
        // are set by hand below.
        assertEquals(LoginActivity.class.getName(), nextStarted(game).getComponent().getClassName());
        sdk.valroVanCharge(game, "cp-9", "Gems", 100, "s1", "Knight", "3", true, null, charge);
        assertEquals(PActivity.class.getName(), nextStarted(game).getComponent().getClassName());

        // The stub runs once per JVM and keeps roles across tests, so the count before the call
        // marks where the new record lands.
        int roles = stub.roles.size();
        GameRoleBean role = new GameRoleBean();
        role.setRoleid("r-1");
        role.setType("2");
        sdk.setRoleData(game, role);
        await(() -> stub.roles.size() == roles + 1);
        assertEquals("r-1", stub.roles.get(roles).get("roleid"));

        // Forces a logged-in session, so onStart is expected to show the float without a real
        // login.
        AppConfig.loggedIn = true;
        SdkSession.unionUid = "100001";
        sdk.onStart(game);
        // Idles the main looper so UI work posted by onStart runs before floatShown() is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(floatShown());
        sdk.onStop(game);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(floatShown());
        sdk.onStart(game);
        shadowOf(Looper.getMainLooper()).idle();
        // Logout is expected to clear the session fields and take the float down, even though
        // onStart just showed it again.
        sdk.valroVanLogout(game);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(SdkSession.unionUid);
        assertFalse(AppConfig.loggedIn);
        assertFalse(floatShown());

        sdk.ValroVanExit(game, () -> heard.add("exit ok"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(heard.contains("exit ok"));

        sdk.valrovanOpenWeb(game, "http://127.0.0.1:18080/page/news");
        assertEquals(FloatMenuWebViewActivity.class.getName(), nextStarted(game).getComponent().getClassName());
    }

    @Test
    public void stopLeavesAPendingInitToReport() {
        ValroVanSdk sdk = sdk(false);
        sdk.valroVanInit(game, new AppInfo("1001", "demo-secret", ""), init);
        // Exactly one HTTP task (the init request) is pending when onStop runs; the await below
        // checks that stopping lets it finish and report.
        assertEquals(1, OkHttpAsyncTask.httpTaskStack.size());
        sdk.onStop(game);
        await(() -> heard.contains("init ok"));
    }

    @Test
    public void repackagedChargeBeforeInitReports104() {
        app("2001", "1", "1", "1");
        ValroVanSdk sdk = sdk(true);
        // With no init yet, the charge must fail at once with -104 before any request is sent, so
        // heard.get(0) is read without waiting.
        sdk.valroVanCharge(game, "cp-1", "Gems", 100, "s1", "Knight", "3", true, "", charge);
        assertEquals("charge -104 sdk未初始化", heard.get(0));
    }

    @Test
    public void repackagedThirdPartyLoginGetsTheUnionUidAndChargeRoutesByCheckPay() {
        ValroVanSdk sdk = initRepackaged("1", "1", "1");
        // Only the "init ok" line is present, so heard.get(1) below is the login result.
        assertEquals(1, heard.size());
        // With third-party login and pay open, the test expects the official service config to
        // stay unset.
        assertNull(AppConfig.serviceConfig);
        sdk.valroVanLogin(game);
        await(() -> heard.size() == 2);
        // The union uid is all digits. The stub numbers users from 100000, so a line like "login
        // 100003" gives "100003" through substring(6) after "login ".
        assertTrue(heard.get(1), heard.get(1).matches("login \\d+"));
        assertEquals(heard.get(1).substring(6), SdkSession.unionUid);
        sdk.valroVanCharge(game, "cp-2", "Gems", 100, "s1", "Knight", "3", true, "", charge);
        await(() -> heard.size() == 3);
        // check_pay is "1", so the charge goes to the channel adapter, which fails with -106 and
        // the stub's order id; that id starts with "O".
        assertTrue(heard.get(2), heard.get(2).startsWith("charge -106 渠道订单 O"));

        sdk.valrovanOpenWeb(game, "http://127.0.0.1:18080/page/news");
        // Starts the web activity from the intent the SDK fired, then reads the URL its WebView
        // last loaded.
        FloatMenuWebViewActivity page = Robolectric.buildActivity(FloatMenuWebViewActivity.class, nextStarted(game)).setup().get();
        String url = shadowOf((WebView) view(page, "floatmenu_webView")).getLastLoadedUrl();
        // The news URL has no "?", so the stub's redirect adds "?ticket=" and a fresh token.
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/page/news?ticket="));
    }

    private GameRoleBean role(String id, String type) {
        GameRoleBean role = new GameRoleBean();
        role.setRoleid(id);
        role.setRolename("Knight");
        role.setServer_id("s9");
        role.setLevel("30");
        role.setType(type);
        return role;
    }

    @Test
    public void repackagedRoleReachesTheFusionServerTheChannelAndTheFloat() throws Exception {
        ValroVanSdk sdk = initRepackaged("1", "1", "1");
        sdk.valroVanLogin(game);
        await(() -> heard.size() == 2);
        int roles = stub.roles.size();
        GameRoleBean role = role("r-7", "3");
        sdk.setRoleData(game, role);
        await(() -> stub.roles.size() == roles + 1);
        java.util.Map<String, String> sent = stub.roles.get(roles);
        assertEquals("r-7 Knight s9 30 " + SdkSession.unionUid, String.join(" ", sent.get("roleid"),
                sent.get("rolename"), sent.get("server_id"), sent.get("level"), sent.get("union_uid")));
        // The adapter keeps the submitted role in an instance field, so this check expects the
        // factory to return the same adapter instance the SDK used.
        assertEquals(role, ((ChannelSdkAdapter) PlatformFactory.createThirdPartyPlatform()).role);
        // floatShown throws a checked exception, which the condition lambda cannot throw, so it is
        // rethrown unchecked; the float is expected only after the init result is in.
        await(() -> {
            try {
                return AppConfig.hasInitResult() && floatShown();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void repackagedDefaultPayOrdersWithTheGamesRoleId() {
        // check_pay is "0", so this charge is expected to go to the default pay screen, PActivity,
        // and not to the channel.
        ValroVanSdk sdk = initRepackaged("1", "1", "0");
        sdk.setRoleData(game, role("r-8", "2"));
        sdk.valroVanCharge(game, "cp-4", "Gems", 100, "s1", "Knight", "3", true, "", charge);
        Intent pay = nextStarted(game);
        assertEquals(PActivity.class.getName(), pay.getComponent().getClassName());
        // The roleId extra comes from the role submitted just before, not from the charge
        // arguments.
        assertEquals("r-8", pay.getStringExtra("roleId"));
    }

    @Test
    public void repackagedWithoutThirdPartyRunsTheDefaultPlatform() {
        // With every fusion flag off, the repackaged game is expected to initialize and run on the
        // default platform.
        ValroVanSdk sdk = initRepackaged("0", "0", "0");
        assertTrue(AppConfig.isInitialized());
        sdk.valroVanLogin(game);
        assertEquals(LoginActivity.class.getName(), nextStarted(game).getComponent().getClassName());
        sdk.valroVanCharge(game, "cp-3", "Gems", 100, "s1", "Knight", "3", true, "", charge);
        Intent pay = nextStarted(game);
        assertEquals(PActivity.class.getName(), pay.getComponent().getClassName());
        // On the default platform the pay screen gets the game's own order id, here "cp-3".
        assertEquals("cp-3", pay.getStringExtra("orderId"));
    }
}
