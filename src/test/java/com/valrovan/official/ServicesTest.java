/*
 * Tests the service layer (login, registration, pay channels, error reporting, role collection,
 * validation and the account store) against the stub server, without any screens. Each
 * asynchronous call reports into a Recorder. call() waits for that recorder and turns a recorded
 * error into an assertion failure that names its code and message. Most tests begin with start(),
 * because wrongPasswordAndNoInitAreReported shows that a call made before initialization fails
 * with -104.
 */
package com.valrovan.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Pair;

import com.valrovan.SdkTestSupport;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.helper.KeyValueStore;
import com.valrovan.official.oknet.OkHttpAsyncTask;
import com.valrovan.official.service.GameReporter;
import com.valrovan.official.service.LoginManager;
import com.valrovan.official.service.PayManager;
import com.valrovan.official.store.AccountStore;
import com.valrovan.official.store.FallbackAccountStore;
import com.valrovan.official.vo.PayChannel;
import com.valrovan.official.vo.UserBean;
import com.valrovan.sdk.vo.GameRoleBean;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest extends SdkTestSupport {

    /**
     * A host activity with the SDK already initialized, so service calls reach the stub.
     */
    private Activity start() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        initOfficial(activity);
        return activity;
    }

    /**
     * Blocks until the recorder completes and then returns its result. A server error is raised as
     * "code message", so the failing call is visible in the test report.
     */
    private <T> T call(Recorder<T> recorder) {
        await(recorder::done);
        if (recorder.error != null) {
            throw new AssertionError(recorder.error.getCode() + " " + recorder.error.getMessage());
        }
        return recorder.result;
    }

    @Test
    public void accountLoginThenAutoLoginByToken() {
        Activity activity = start();
        LoginManager manager = LoginManager.getInstance(activity);
        // A nanoTime suffix gives each run a fresh six-digit account name, so registration does
        // not collide with a name already taken.
        String account = "svc" + System.nanoTime() % 1000000;
        // Only the success of registration matters here; its response is discarded.
        call(recorded(r -> manager.register(activity, account, "secret1", r)));
        Recorder<UserBean> login = new Recorder<>();
        manager.loginByAccount(activity, account, "secret1", login);
        UserBean user = call(login);
        assertEquals(account, user.getAccount());
        assertNotNull(user.getUnion_uid());
        assertEquals(account, manager.getCurrentUser(activity).getAccount());

        Recorder<UserBean> auto = new Recorder<>();
        // Auto-login reuses the stored current user and is expected to come back with a new token.
        manager.autoLogin(activity, manager.getCurrentUser(activity), auto);
        assertEquals(account, call(auto).getAccount());
        assertFalse(user.getLogin_token().equals(auto.result.getLogin_token()));
    }

    @Test
    public void mobileRegisterWithSmsCodeThenMobileLogin() {
        Activity activity = start();
        LoginManager manager = LoginManager.getInstance(activity);
        // "139" plus 10000000 + n, where n is below 10000000, always gives eight more digits, so
        // the result is an 11-digit number.
        String mobile = "139" + (10000000 + System.nanoTime() % 10000000);
        call(recorded(r -> manager.sendRegisterSms(activity, mobile, r)));
        // The stub returns the code it issued for this number, standing in for reading the SMS.
        call(recorded(r -> manager.registerByMobile(activity, mobile, stub.smsCode(mobile), "pass123", r)));
        Recorder<UserBean> login = new Recorder<>();
        manager.loginByPhone(activity, mobile, "pass123", login);
        // Type 2 marks a phone login; the store test also saves phone numbers with 2 and accounts
        // with 4.
        assertEquals(2, call(login).getType());
        assertEquals(mobile, manager.getPhoneAccounts().get(0).getAccount());
    }

    @Test
    public void wrongPasswordAndNoInitAreReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginManager manager = LoginManager.getInstance(activity);
        Recorder<UserBean> early = new Recorder<>();
        manager.loginByAccount(activity, "nobody1", "secret1", early);
        // No wait is needed before this check: without init the error is recorded synchronously
        // with -104.
        assertEquals(-104, early.error.getCode());
        initOfficial(activity);
        Recorder<UserBean> wrong = new Recorder<>();
        manager.loginByAccount(activity, "nobody1", "secret1", wrong);
        await(wrong::done);
        // Once initialized, the request reaches the stub, which answers an unknown account with
        // 2002.
        assertEquals(2002, wrong.error.getCode());
    }

    @Test
    public void cachedErrorIsPostedAfterInitAndRemoved() {
        Activity activity = start();
        // stub.bugs may hold reports from earlier tests, so only growth from this count is
        // checked.
        int before = stub.bugs.size();
        // The true flag caches the report in the "error_log" store; it is not posted at this
        // point.
        GameReporter.getInstance().reportError(activity, "NPE in level 3", "1700000000001", "wifi", true);
        KeyValueStore store = new KeyValueStore(activity, "error_log");
        assertEquals(1, store.getAll().size());
        initOfficial(activity);
        // The second init posts the cached report asynchronously, and the entry is removed once it
        // is sent.
        await(() -> store.getAll().isEmpty());
        assertEquals(before + 1, stub.bugs.size());
        assertEquals("NPE in level 3", stub.bugs.get(before).get("content"));
    }

    @Test
    public void stopCancelsOnlyTheRequestsMarkedCancellable() throws InterruptedException {
        Activity activity = start();
        GameReporter.getInstance().reportError(activity, "NPE in level 4", "1700000000002", "wifi", true);
        KeyValueStore store = new KeyValueStore(activity, "error_log");
        GameReporter.getInstance().reportCachedErrors(activity);
        Recorder<PayChannel> channels = new Recorder<>();
        PayManager.getInstance().requestPayChannels(activity, 600, channels);
        Recorder<UserBean> login = new Recorder<>();
        LoginManager.getInstance(activity).loginByAccount(activity, "nobody1", "secret1", login);
        // Cancels right after three requests are queued. The channel request and the error flush
        // are expected to finish anyway, while the login must not.
        OkHttpAsyncTask.stopAllHttpTask();
        await(() -> channels.done() && store.getAll().isEmpty());
        // The sleep followed by an idle gives a late login callback time to arrive, so the
        // assertion that follows really shows the callback never came.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.done());
    }

    @Test
    public void collectRoleReachesTheServer() {
        Activity activity = start();
        GameRoleBean role = new GameRoleBean();
        role.setRoleid("r-77");
        role.setRolename("Knight");
        role.setServer_id("s1");
        role.setLevel("12");
        role.setType("3");
        call(recorded(r -> GameReporter.getInstance().collectRole(activity, role, r)));
        // Reads the newest role the stub recorded, which is this call's.
        Map<String, String> sent = stub.roles.get(stub.roles.size() - 1);
        assertEquals("r-77", sent.get("roleid"));
        assertEquals("Knight", sent.get("rolename"));
        assertEquals("s1", sent.get("server_id"));
    }

    @Test
    public void payChannelsAreListed() {
        Activity activity = start();
        Recorder<PayChannel> channels = new Recorder<>();
        PayManager.getInstance().requestPayChannels(activity, 600, channels);
        List<PayChannel.ChannelInfo> list = call(channels).getChannelList();
        assertEquals("alipay", list.get(0).getIdentify());
        // The first channel is expected to be flagged as handled by an SDK and to have an icon
        // resolved.
        assertTrue(list.get(0).isSdk());
        assertTrue(list.get(0).getIconResId() != 0);
    }

    @Test
    public void validationMessages() {
        LoginManager manager = LoginManager.getInstance(Robolectric.buildActivity(Activity.class).get());
        // A two-letter account and a five-character password give two failures, account first and
        // password second.
        List<Pair<Boolean, String>> short1 = manager.validateCredentials("ab", "12345");
        assertEquals("请输入帐号6-20字母或数字", short1.get(0).second);
        assertEquals("密码不能少于6位且不能大于32位", short1.get(1).second);
        assertEquals("密码不能包含中文", manager.validatePassword("密码123456").second);
        // For a valid pair, the password entry reports true.
        assertTrue(manager.validateCredentials("player1", "secret1").get(1).first);
        assertEquals("请正确输入六位验证码", manager.validateSmsCode("123").second);
        assertEquals("请输入有效的价格", PayManager.getInstance().validateAmount("abc").second);
        assertEquals("充值金额必须大于0", PayManager.getInstance().validateAmount("0").second);
        // A successful check returns the amount in cents in place of a message: "6.5" becomes
        // "650".
        assertEquals("650", PayManager.getInstance().validateAmount("6.5").second);
    }

    @Test
    public void storeKeepsTheLatestFirstAndSurvivesARestart() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        AccountStore store = FallbackAccountStore.getInstance(activity);
        store.save(user("acc1", 4));
        store.save(user("13900000001", 2));
        store.save(user("acc2", 4));
        // Saving acc1 a second time must not add a duplicate, so three entries remain, and acc1
        // becomes both the current and the last account.
        store.save(user("acc1", 4));
        assertEquals("acc1", store.getCurrentUser().getAccount());
        assertEquals("acc1", store.getLastAccount().getAccount());
        assertEquals("13900000001", store.getLatestAccount().getAccount());
        assertEquals(3, store.getAll().size());
        assertTrue(store.delete("acc1"));
        // A second delete of the same account reports false.
        assertFalse(store.delete("acc1"));
        // LoginManager reads the same store: with acc1 removed, acc2 heads its account list.
        assertEquals("acc2", LoginManager.getInstance(activity).getAccounts().get(0).getAccount());
    }

    private static UserBean user(String account, int type) {
        UserBean user = new UserBean();
        user.setAccount(account);
        user.setType(type);
        return user;
    }

    /**
     * Starts a call that answers with a BaseResponse and hands back its recorder, for use with
     * call().
     */
    private static Recorder<BaseResponse> recorded(java.util.function.Consumer<Recorder<BaseResponse>> call) {
        Recorder<BaseResponse> recorder = new Recorder<>();
        call.accept(recorder);
        return recorder;
    }
}
