/*
 * Robolectric tests that drive a charge from a bare host activity through the pay screen to each
 * payment route, and back to the game's listener. charge() sets up the SDK, issues the charge,
 * builds the pay activity it started and waits for an outcome. cells() and channel() then read the
 * channel table so a test can click one entry. The shared listener writes the latest outcome into
 * heard[0] for assertions, and the stub server's order records confirm what the screen sent. Each
 * step builds the activity that the previous step started, so the order charge, click, build must
 * hold.
 */
package com.valrovan.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrovan.SdkTestSupport;
import com.valrovan.official.activity.NoticeDialogActivity;
import com.valrovan.official.activity.PActivity;
import com.valrovan.official.activity.PayActivity;
import com.valrovan.official.activity.WebViewActivity;
import com.valrovan.official.vo.PayChannel;
import com.valrovan.official.vo.PayResult;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.open.ValroVanSdk;
import com.valrovan.sdk.vo.GameRoleBean;
import com.valrovan.stub.StubServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayScreenTest extends SdkTestSupport {
    /**
     * A one-slot array so the anonymous listener can write into it. It holds the latest outcome
     * string, each callback overwrites it, and it stays null until the first callback.
     */
    final String[] heard = new String[1];
    /**
     * The host activity of the latest charge(). Later steps read started intents and the
     * configuration from it.
     */
    Activity game;

    CallbackHandler.OnChargeListener listener = new CallbackHandler.OnChargeListener() {
        @Override
        public void onSuccess(PayResult result) {
            // Tests compare this exact format: an amount of 600 paid through heepay_wap gives
            // "paid 600 heepay_wap".
            heard[0] = "paid " + result.getAmount() + " " + result.getPayIdentify();
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            // The code comes first, so a cancel reads "-102 " followed by the message.
            heard[0] = errorCode + " " + errorMsg;
        }
    };

    /** The game charges through the SDK in default mode; the pay screen opens and lists the channels. */
    private PActivity charge(String appId, long amount, boolean fixed) {
        // A fresh host for each charge, so nextStarted(game) only sees the pay screen this charge
        // launched.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        initOfficial(game);
        // The fixed flag is passed through unchanged; amountsKeepEveryCent shows the amount editor
        // hidden when it is true and visible when it is false.
        ValroVanSdk.getInstance(game).valroVanCharge(game, "cp-1", "Gems", amount, "s1", "Knight", "12", fixed, "ext-1", listener);
        // The charge only queues an intent, so the pay screen has to be built from it before
        // anything runs.
        PActivity pay = Robolectric.buildActivity(PActivity.class, nextStarted(game)).setup().get();
        // Channels load asynchronously. The wait ends on any of three outcomes: rows filled, a
        // further activity started (the closed-pay notice) or a toast (a zero amount). Error-path
        // tests therefore return instead of hanging.
        await(() -> table(pay).getChildCount() > 0 || shadowOf(pay).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
        return pay;
    }

    static LinearLayout table(Activity pay) {
        return view(pay, "ln_pay_table");
    }

    /** The channel icons shown, in order, and the "more" text if any. */
    static List<View> cells(Activity pay) {
        // Rows that are not ViewGroups are skipped. Within a row, tagged children (channel icons)
        // and TextViews (the "more" entry) are kept, in table order.
        List<View> cells = new ArrayList<>();
        for (int r = 0; r < table(pay).getChildCount(); r++) {
            if (table(pay).getChildAt(r) instanceof ViewGroup) {
                ViewGroup row = (ViewGroup) table(pay).getChildAt(r);
                for (int c = 0; c < row.getChildCount(); c++) {
                    if (row.getChildAt(c).getTag() != null || row.getChildAt(c) instanceof TextView) {
                        cells.add(row.getChildAt(c));
                    }
                }
            }
        }
        return cells;
    }

    static View channel(Activity pay, String identify) {
        for (View cell : cells(pay)) {
            // Only a ChannelInfo tag can match, so the untagged "more" text is never returned
            // here.
            if (cell.getTag() instanceof PayChannel.ChannelInfo && identify.equals(((PayChannel.ChannelInfo) cell.getTag()).getIdentify())) {
                return cell;
            }
        }
        // Fails with the missing identifier instead of a null click further on.
        throw new AssertionError("no channel " + identify);
    }

    @Test
    public void webPayOpensTheOrderPageAndItsCallbackReports() {
        PActivity pay = charge("1001", 600, true);
        // The default app 1001 offers three channels, and a fixed amount hides the amount editor.
        assertEquals(3, cells(pay).size());
        assertEquals(View.GONE, view(pay, "ln_account_modify_txt").getVisibility());
        channel(pay, "heepay_wap").performClick();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, nextStarted(pay)).setup().get();
        String url = shadowOf((WebView) view(web, "webView")).getLastLoadedUrl();
        // The order id is taken as everything after "order_id=" (nine characters) in the loaded
        // URL, which assumes it is the last parameter.
        Map<String, String> order = stub.getOrder(url.substring(url.indexOf("order_id=") + 9));
        assertEquals("unpaid", order.get("status"));
        assertEquals("600", order.get("amount"));
        WebViewActivity.JavascriptListener js = (WebViewActivity.JavascriptListener)
                shadowOf((WebView) view(web, "webView")).getJavascriptInterface("valrovanJS");
        // Simulates the page's script reporting status 0, which the test expects to arrive as a
        // success.
        js.payCallback(0);
        // The success callback is delivered through the main looper, so the looper is idled before
        // heard[0] is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("paid 600 heepay_wap", heard[0]);

        // A second page built from a bare intent with no order; pressing back on it is expected to
        // report cancel code -102.
        web = Robolectric.buildActivity(WebViewActivity.class, new Intent(game, WebViewActivity.class)).setup().get();
        web.onBackPressed();
        assertEquals("-102 已取消充值", heard[0]);
    }

    @Test
    public void unionPayStartsItsClientWhoseAnswerReachesTheGame() {
        PActivity pay = charge("1001", 600, true);
        channel(pay, "upacp").performClick();
        Intent started = nextStarted(pay);
        assertEquals(com.unionpay.uppay.PayActivity.class.getName(), started.getComponent().getClassName());
        Activity client = Robolectric.buildActivity(com.unionpay.uppay.PayActivity.class, started).setup().get();
        // Hands the client's result back to the pay screen as the system would. The expected
        // outcome is code -106 and a finishing screen.
        shadowOf(pay).receiveResult(started, shadowOf(client).getResultCode(), shadowOf(client).getResultIntent());
        assertEquals("-106 充值失败", heard[0]);
        assertTrue(pay.isFinishing());
    }

    /** The order of a web-pay channel picked on the pay screen. */
    private Map<String, String> webOrder(Activity pay) {
        channel(pay, "heepay_wap").performClick();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, nextStarted(pay)).setup().get();
        String url = shadowOf((WebView) view(web, "webView")).getLastLoadedUrl();
        return stub.getOrder(url.substring(url.indexOf("order_id=") + 9));
    }

    @Test
    public void amountsKeepEveryCent() {
        // A whole amount of 3280 travels unchanged into the order.
        assertEquals("3280", webOrder(charge("1001", 3280, true)).get("amount"));
        PActivity pay = charge("1001", 600, false);
        assertEquals(View.VISIBLE, view(pay, "ln_account_modify_txt").getVisibility());
        ((EditText) view(pay, "ln_account_amount_edt")).setText("8.19");
        assertEquals("￥8.19", ((TextView) view(pay, "ln_account_amount_txt")).getText().toString());
        assertEquals("819", webOrder(pay).get("amount"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void alipayReachesItsClientAndStaysUnpaid() throws Exception {
        // The role is set through a separate activity before charging, so the order must pick it
        // up from the SDK instance rather than the charge arguments.
        Activity before = Robolectric.buildActivity(Activity.class).setup().get();
        GameRoleBean role = new GameRoleBean();
        role.setRoleid("r-9");
        role.setRolename("Knight");
        role.setType("1");
        ValroVanSdk.getInstance(before).setRoleData(before, role);
        PActivity pay = charge("1001", 600, true);
        channel(pay, "alipay").performClick();
        // This channel answers asynchronously, so the test waits until the listener fires.
        await(() -> heard[0] != null);
        assertEquals("-106 充值失败", heard[0]);
        assertTrue(pay.isFinishing());
        // Reads the stub's private orders map by reflection and looks for an order matching both
        // pay type and role id.
        Field orders = StubServer.class.getDeclaredField("orders");
        orders.setAccessible(true);
        boolean found = false;
        for (Map<String, String> order : ((Map<String, Map<String, String>>) orders.get(stub)).values()) {
            if ("alipay".equals(order.get("paytype")) && "r-9".equals(order.get("roleid"))) {
                assertEquals("Knight", order.get("rolename"));
                found = true;
            }
        }
        assertTrue(found);
    }

    @Test
    public void manyChannelsShowFourAndMore() {
        // App 1002 is given seven channels, replacing its defaults.
        StubServer.App app = new StubServer.App("1002", "many-secret");
        app.channels.clear();
        for (String id : new String[]{"alipay", "heepay_wap", "upacp", "yeepay_wap", "alipay_wap", "upacp_wap", "heepay"}) {
            app.channels.add(id);
        }
        stub.addApp(app);
        // Switching the config instance makes the SDK act as app 1002 when initOfficial runs next.
        com.valrovan.official.config.AppConfig.instance = new com.valrovan.sdk.vo.AppInfo("1002", "many-secret", "");
        game = Robolectric.buildActivity(Activity.class).setup().get();
        initOfficial(game);
        // Starts the pay screen directly instead of through the SDK charge call.
        PayActivity.startGetPayChannel(game, "cp-2", "Gems", 600, "s1", "Knight", "12", "", true);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, nextStarted(game)).setup().get();
        await(() -> table(pay).getChildCount() > 0);
        // Forces the layout path for a configuration change before cells are counted.
        pay.onConfigurationChanged(pay.getResources().getConfiguration());
        List<View> shown = cells(pay);
        // Four icons plus the "more" text make five; clicking "more" is expected to show all seven
        // icons, with the text gone.
        assertEquals(5, shown.size());
        assertEquals("更多", ((TextView) shown.get(4)).getText().toString());
        shown.get(4).performClick();
        assertEquals(7, cells(pay).size());
    }

    @Test
    public void payClosedShowsTheNotice() {
        StubServer.App app = new StubServer.App("1003", "closed-secret");
        // With is_pay set to "0", charge() ends its wait on the notice launch instead of on
        // channel rows.
        app.settings.put("is_pay", "0");
        stub.addApp(app);
        com.valrovan.official.config.AppConfig.instance = new com.valrovan.sdk.vo.AppInfo("1003", "closed-secret", "");
        PActivity pay = charge("1003", 600, true);
        Intent notice = nextStarted(pay);
        assertEquals(NoticeDialogActivity.class.getName(), notice.getComponent().getClassName());
        NoticeDialogActivity shown = Robolectric.buildActivity(NoticeDialogActivity.class, notice).setup().get();
        assertEquals("充值暂停", ((TextView) view(shown, "ln_notice_content_txt")).getText().toString());
    }

    @Test
    public void badAmountShowsItsMessage_closeCancels() {
        // An amount of 0 ends charge()'s wait on the toast; ServicesTest expects
        // validateAmount("0") to return the same message.
        charge("1001", 0, true).onConfigurationChanged(game.getResources().getConfiguration());
        assertEquals("充值金额必须大于0", ShadowToast.getTextOfLatestToast());

        PActivity pay = charge("1001", 600, true);
        // Closing the screen counts as a cancel: code -102, and the screen finishes.
        view(pay, "ln_close_btn").performClick();
        assertEquals("-102 已取消充值", heard[0]);
        assertTrue(pay.isFinishing());
    }
}
