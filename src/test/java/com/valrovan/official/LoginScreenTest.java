/*
 * Drives the official login screens end to end on Robolectric against the stub server. open()
 * initialises the official layer, registers a login listener that writes into heard, and starts
 * LoginActivity through the default platform. Each test then types into views found by resource
 * name, clicks, and waits until heard holds either "account|unionUid|token" or "code message".
 * Accounts and mobile numbers are made unique from System.nanoTime, and SMS codes are read back
 * from the stub server. The registration, password-reset and history tests follow the started
 * intents into RegistActivity, ForgotPwdActivity and the popup list.
 */
package com.valrovan.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valrovan.SdkTestSupport;
import com.valrovan.official.activity.FloatMenuWebViewActivity;
import com.valrovan.official.activity.ForgotPwdActivity;
import com.valrovan.official.activity.LoginActivity;
import com.valrovan.official.activity.NoticeDialogActivity;
import com.valrovan.official.activity.RegistActivity;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.helper.ResourceHelper;
import com.valrovan.official.service.LoginManager;
import com.valrovan.official.vo.UserBean;
import com.valrovan.sdk.factory.PlatformFactory;
import com.valrovan.sdk.open.CallbackHandler;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest extends SdkTestSupport {
    /**
     * JUnit makes a new instance for each test, so heard starts null in every test.
     */
    final String[] heard = new String[1];
    Activity game;

    /** The game, initialised, with a login listener, opens the login screen through the default platform. */
    private LoginActivity open() {
        // open can run more than once in a test; each call builds a new game activity and reruns
        // the official init.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        initOfficial(game);
        CallbackHandler.setLoginListener(new CallbackHandler.OnLoginListener() {
            @Override
            public void onSuccess(String account, String unionUid, String token) {
                heard[0] = account + "|" + unionUid + "|" + token;
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                heard[0] = errorCode + " " + errorMsg;
            }
        });
        // The platform opens LoginActivity from the game, and started picks up that intent.
        PlatformFactory.createDefaultPlatform().login(game);
        return started(LoginActivity.class, game);
    }

    static <T extends Activity> T started(Class<T> type, Activity from) {
        // Takes the next recorded start off the queue, so a second call sees the following one;
        // the activity is then built from that intent, so it keeps the extras.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void type(Activity activity, String name, String text) {
        ((EditText) view(activity, name)).setText(text);
    }

    private String newAccount(String password) {
        // nanoTime modulo 10,000,000 gives up to seven digits; for example, 123456789012 gives
        // "acc6789012".
        String account = "acc" + System.nanoTime() % 10000000;
        Recorder<BaseResponse> reg = new Recorder<>();
        // Only completion is awaited; the registration result is not checked.
        LoginManager.getInstance(game).register(game, account, password, reg);
        await(reg::done);
        return account;
    }

    @Test
    public void accountLoginReachesTheGameAndWelcomes() {
        LoginActivity login = open();
        String account = newAccount("secret1");
        assertEquals(View.VISIBLE, view(login, "ln_account_login_layout").getVisibility());
        type(login, "ln_login_account_edt", account);
        type(login, "ln_account_pwd_edt", "secret1");
        view(login, "ln_login_btn").performClick();
        await(() -> heard[0] != null);
        String[] parts = heard[0].split("\\|");
        assertEquals(account, parts[0]);
        assertFalse(parts[1].isEmpty());
        assertFalse(parts[2].isEmpty());
        // A successful login finishes the login screen and leaves a welcome dialog that shows the
        // account.
        assertTrue(login.isFinishing());
        Dialog welcome = ShadowDialog.getLatestDialog();
        assertEquals(account, ((TextView) welcome.findViewById(ResourceHelper.getInstance(login).getId("ln_welcome_txt_account"))).getText().toString());
    }

    @Test
    public void shortFieldsShowTheMessageAndSendNothing() {
        LoginActivity login = open();
        type(login, "ln_login_account_edt", "ab");
        view(login, "ln_login_btn").performClick();
        // The toast is already there before the looper idles, so the length check runs on the
        // click itself; idling afterwards shows that no result reached the listener.
        assertEquals("请输入帐号6-20字母或数字", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(heard[0]);
        assertFalse(login.isFinishing());
    }

    @Test
    public void mobileTabLogsInWithTheMobilePassword() {
        LoginActivity login = open();
        // Adding 10,000,000 keeps eight digits: a remainder of 2345678 gives 12345678 and the
        // number 13712345678.
        String mobile = "137" + (10000000 + System.nanoTime() % 10000000);
        Recorder<BaseResponse> sms = new Recorder<>();
        LoginManager.getInstance(game).sendRegisterSms(game, mobile, sms);
        await(sms::done);
        Recorder<BaseResponse> reg = new Recorder<>();
        // stub.smsCode returns the code the stub server issued to that number.
        LoginManager.getInstance(game).registerByMobile(game, mobile, stub.smsCode(mobile), "mobpass1", reg);
        await(reg::done);
        view(login, "ln_tab_mobile_login_btn").performClick();
        // Switching to the mobile tab hides the account layout; the same login button then reads
        // the mobile fields.
        assertEquals(View.GONE, view(login, "ln_account_login_layout").getVisibility());
        type(login, "ln_login_mobile_no_edt", mobile);
        type(login, "ln_login_mobile_pwd_edt", "mobpass1");
        view(login, "ln_login_btn").performClick();
        await(() -> heard[0] != null);
        assertTrue(heard[0].startsWith(mobile + "|"));
    }

    @Test
    public void historyPopupFillsAndDeletes() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        LoginManager manager = LoginManager.getInstance(game);
        // Saved before open, so LoginActivity finds two history entries when it builds the popup.
        manager.saveAccount(user("older01", "pw-older"));
        manager.saveAccount(user("newer01", "pw-newer"));
        LoginActivity login = open();
        view(login, "ln_select_account_ibtn").performClick();
        ListView list = (ListView) shadowOf(game.getApplication()).getLatestPopupWindow().getContentView();
        // populateItems lays out the rows, so getChildAt returns views to click.
        shadowOf(list).populateItems();
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is the older entry, so the list shows the latest save first; picking it fills both
        // fields.
        list.getChildAt(1).performClick();
        assertEquals("older01", ((EditText) view(login, "ln_login_account_edt")).getText().toString());
        assertEquals("pw-older", ((EditText) view(login, "ln_account_pwd_edt")).getText().toString());
        view(login, "ln_select_account_ibtn").performClick();
        list = (ListView) shadowOf(game.getApplication()).getLatestPopupWindow().getContentView();
        shadowOf(list).populateItems();
        // Removing row 0, the newer entry, shrinks both the adapter and the store to the older
        // account.
        list.getChildAt(0).findViewById(ResourceHelper.getInstance(login).getId("ln_remove_btn")).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("older01", manager.getAccounts().get(0).getAccount());
    }

    @Test
    public void guestLoginUsesTheInitToken() {
        LoginActivity login = open();
        assertEquals(View.VISIBLE, view(login, "ln_login_guest_login_txt").getVisibility());
        view(login, "ln_login_guest_login_txt").performClick();
        await(() -> heard[0] != null);
        // Guest login needs no typing; the account the stub server returns starts with "guest_".
        assertTrue(heard[0].startsWith("guest_"));
    }

    @Test
    public void autoLoginCountsDownThenLogsIn_cancelStopsIt() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        initOfficial(game);
        String account = newAccount("secret1");
        Recorder<UserBean> first = new Recorder<>();
        // A first login by account makes this account the remembered user, so the next open shows
        // a countdown dialog.
        LoginManager.getInstance(game).loginByAccount(game, account, "secret1", first);
        await(first::done);

        LoginActivity login = open();
        Dialog countdown = ShadowDialog.getLatestDialog();
        assertTrue(countdown.isShowing());
        // Cancel stops the countdown: five idle seconds pass with no login result, and the screen
        // stays open.
        view(countdown, "cancel").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(heard[0]);
        assertFalse(login.isFinishing());

        login = open();
        // Four idle seconds let the countdown finish, after which the remembered account logs in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        await(() -> heard[0] != null);
        assertTrue(heard[0].startsWith(account + "|"));
    }

    @Test
    public void backTwiceCancelsWith102() {
        LoginActivity login = open();
        // The first back press only warns with a toast; the second reports code -102 to the
        // listener and finishes the screen.
        login.onBackPressed();
        assertNull(heard[0]);
        assertEquals("再按一次退出登录", ShadowToast.getTextOfLatestToast());
        login.onBackPressed();
        assertEquals("-102 已取消登录", heard[0]);
        assertTrue(login.isFinishing());
    }

    @Test
    public void accountRegisterFillsTheLoginScreenAndLogsIn() {
        LoginActivity login = open();
        view(login, "ln_quick_regist_btn").performClick();
        // Registration is started for a result, so the test builds RegistActivity from that intent
        // and hands its result back by hand.
        Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).getNextStartedActivity();
        RegistActivity reg = Robolectric.buildActivity(RegistActivity.class, intent).setup().get();
        view(reg, "ln_regist_txt_user_proto").performClick();
        Intent agreement = nextStarted(reg);
        assertEquals(NoticeDialogActivity.class.getName(), agreement.getComponent().getClassName());
        // The agreement link opens NoticeDialogActivity with the protocol page as extra_url.
        assertTrue(agreement.getStringExtra("extra_url").endsWith("/page/protocol"));
        String account = "reg" + System.nanoTime() % 10000000;
        type(reg, "ln_regist_edt_account", account);
        type(reg, "ln_regist_edt_account_psw", "regpass1");
        view(reg, "ln_regist_btn_account_reg").performClick();
        await(reg::isFinishing);
        // Result code 2 marks an account registration and 3 a mobile one; receiving it makes the
        // login screen fill in the account and log in.
        assertEquals(2, shadowOf(reg).getResultCode());
        shadowOf(login).receiveResult(intent, 2, shadowOf(reg).getResultIntent());
        assertEquals(account, ((EditText) view(login, "ln_login_account_edt")).getText().toString());
        await(() -> heard[0] != null);
        assertTrue(heard[0].startsWith(account + "|"));
    }

    @Test
    public void mobileRegisterWithCodeCountsDownAndLogsIn() {
        LoginActivity login = open();
        view(login, "ln_quick_regist_btn").performClick();
        Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
        RegistActivity reg = Robolectric.buildActivity(RegistActivity.class, intent).setup().get();
        view(reg, "ln_regist_btn_tab_mobile").performClick();
        String mobile = "135" + (10000000 + System.nanoTime() % 10000000);
        type(reg, "ln_regist_edt_mobile_number", mobile);
        view(reg, "ln_regist_btn_send_code").performClick();
        // Waits for the stub server to record the code, then idles two seconds so the send button
        // shows its countdown text.
        await(() -> stub.smsCode(mobile) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(((TextView) view(reg, "ln_regist_btn_send_code")).getText().toString().startsWith("已发送("));
        type(reg, "ln_regist_edt_mobile_code", stub.smsCode(mobile));
        type(reg, "ln_regist_edt_mobile_psw", "mobpass2");
        view(reg, "ln_regist_btn_mobile_reg").performClick();
        await(reg::isFinishing);
        assertEquals(3, shadowOf(reg).getResultCode());
        shadowOf(login).receiveResult(intent, 3, shadowOf(reg).getResultIntent());
        await(() -> heard[0] != null);
        assertTrue(heard[0].startsWith(mobile + "|"));
    }

    @Test
    public void forgottenPasswordChecksTheBindStateAndResets() {
        LoginActivity login = open();
        String unbound = newAccount("secret1");
        type(login, "ln_login_account_edt", unbound);
        // An account registered without a mobile opens FloatMenuWebViewActivity from the forgot
        // link rather than the reset screen.
        view(login, "ln_forgot_account_pwd_txt").performClick();
        Intent service = nextStarted(login);
        assertEquals(FloatMenuWebViewActivity.class.getName(), service.getComponent().getClassName());

        String mobile = "136" + (10000000 + System.nanoTime() % 10000000);
        Recorder<BaseResponse> sms = new Recorder<>();
        LoginManager.getInstance(game).sendRegisterSms(game, mobile, sms);
        await(sms::done);
        Recorder<BaseResponse> reg = new Recorder<>();
        LoginManager.getInstance(game).registerByMobile(game, mobile, stub.smsCode(mobile), "oldpass1", reg);
        await(reg::done);
        type(login, "ln_login_account_edt", mobile);
        // The same link for a mobile-registered account starts ForgotPwdActivity.
        view(login, "ln_forgot_account_pwd_txt").performClick();
        Intent forgot = nextStarted(login);
        ForgotPwdActivity reset = Robolectric.buildActivity(ForgotPwdActivity.class, forgot).setup().get();
        type(reset, "forgot_m_psw_edt_number", mobile);
        view(reset, "forgot_m_psw_btn_send_code").performClick();
        await(() -> stub.smsCode(mobile) != null);
        type(reset, "forgot_m_psw_edt_code", stub.smsCode(mobile));
        type(reset, "forgot_m_psw_edt_newpsw", "newpass1");
        view(reset, "forgot_m_psw_btn_ok").performClick();
        await(reset::isFinishing);
        Recorder<UserBean> relogin = new Recorder<>();
        // A phone login with the new password proves the reset reached the server.
        LoginManager.getInstance(game).loginByPhone(game, mobile, "newpass1", relogin);
        await(relogin::done);
        assertNotNull(relogin.result);
    }

    static <T extends View> T view(Dialog dialog, String name) {
        // Dialog overload of the base view helper, resolving the id through the dialog's context.
        return dialog.findViewById(ResourceHelper.getInstance(dialog.getContext()).getId(name));
    }

    private static UserBean user(String account, String password) {
        UserBean user = new UserBean();
        user.setAccount(account);
        user.setPassword(password);
        // Type 4 marks these entries as account logins.
        user.setType(4);
        return user;
    }
}
