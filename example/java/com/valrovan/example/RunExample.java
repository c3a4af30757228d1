/*
 * A Robolectric test that plays the example game from start to finish by tapping its buttons and
 * driving each SDK screen they open. It waits for init, then logs in by registering a new account.
 * It cycles the game through pause, stop, restart, start and resume, sends a role, and starts a
 * purchase through the first pay row's web option. It then opens the news page, logs out, exits
 * and destroys the game. Each SDK screen is built from the intent the screen before it started,
 * and outcomes are checked only by waiting for text in the game's log.
 */
package com.valrovan.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valrovan.SdkTestSupport;
import com.valrovan.official.activity.FloatMenuWebViewActivity;
import com.valrovan.official.activity.LoginActivity;
import com.valrovan.official.activity.PActivity;
import com.valrovan.official.activity.RegistActivity;
import com.valrovan.official.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs the example game under Robolectric against the stub server (the host setting
 * points the SDK at it) and plays it as a person would; the game prints what its listeners hear.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample extends SdkTestSupport {
    ExampleGameActivity game;

    /**
     * Walks the column holding the game's log and clicks the first Button whose text equals the
     * given text. If none matches, it returns without clicking or failing.
     */
    private void tap(String text) {
        LinearLayout screen = (LinearLayout) game.log.getParent();
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChildAt(i) instanceof Button) {
                Button button = (Button) screen.getChildAt(i);
                if (text.equals(button.getText().toString())) {
                    System.out.println("[run] tap " + text);
                    button.performClick();
                    return;
                }
            }
        }
    }

    /**
     * The named view must be an EditText, or the cast throws ClassCastException.
     */
    private static void type(android.app.Activity activity, String name, String text) {
        ((EditText) view(activity, name)).setText(text);
    }

    private boolean logHas(String text) {
        return game.log.getText().toString().contains(text);
    }

    @Test
    public void play() throws Exception {
        ActivityController<ExampleGameActivity> controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        game = controller.get();
        // Any line containing "init" ends this wait, so a failed init passes it just as a
        // successful one does.
        await(() -> logHas("init"));

        tap("Login");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, nextStarted(game)).setup().get();
        System.out.println("[run] login screen open");
        view(login, "ln_login_btn").performClick();
        // Clicks login with nothing typed and prints the latest toast text, which is null if no
        // toast was shown.
        System.out.println("[run] login with empty fields: " + ShadowToast.getTextOfLatestToast());

        view(login, "ln_quick_regist_btn").performClick();
        Intent regIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        // A start for result is also queued as a plain start on the login screen; taking it off
        // here keeps later reads of started activities from seeing the register screen.
        shadowOf(login).getNextStartedActivity();
        RegistActivity reg = Robolectric.buildActivity(RegistActivity.class, regIntent).setup().get();
        // Milliseconds mod 100000 keep at most five digits; a clock ending in 04217 gives
        // player4217.
        String account = "player" + System.currentTimeMillis() % 100000;
        type(reg, "ln_regist_edt_account", account);
        type(reg, "ln_regist_edt_account_psw", "secret1");
        System.out.println("[run] register " + account);
        view(reg, "ln_regist_btn_account_reg").performClick();
        // Registration counts as done once the register screen is finishing. Its result code and
        // intent are then handed back to the login screen as if the platform had returned them.
        await(reg::isFinishing);
        shadowOf(login).receiveResult(regIntent, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
        // As with init, a "login failed" line would also end this wait.
        await(() -> logHas("login"));
        // Drives the game through every forwarded lifecycle step; idling the main looper then runs
        // whatever those steps posted.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();

        tap("Role");
        tap("Buy 6 gems");
        PActivity pay = Robolectric.buildActivity(PActivity.class, nextStarted(game)).setup().get();
        await(() -> ((LinearLayout) view(pay, "ln_pay_table")).getChildCount() > 0);
        System.out.println("[run] pay screen lists its channels; pick the web channel");
        // Takes the first row of the pay table and clicks its third child as the web channel, so
        // this depends on the row layout the pay screen builds.
        LinearLayout row = (LinearLayout) ((LinearLayout) view(pay, "ln_pay_table")).getChildAt(0);
        row.getChildAt(2).performClick();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, nextStarted(pay)).setup().get();
        System.out.println("[run] web pay opens " + shadowOf((WebView) view(web, "webView")).getLastLoadedUrl() + "; back");
        // Backs out of the web pay screen, then idles the looper so posted work runs before the
        // next tap.
        web.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        tap("News");
        FloatMenuWebViewActivity news = Robolectric.buildActivity(FloatMenuWebViewActivity.class, nextStarted(game)).setup().get();
        System.out.println("[run] page opens " + shadowOf((WebView) view(news, "floatmenu_webView")).getLastLoadedUrl());

        tap("Logout");
        tap("Exit");
        shadowOf(Looper.getMainLooper()).idle();
        // Tears the game down, which forwards pause, stop and destroy to the SDK.
        controller.pause().stop().destroy();
        System.out.println("[run] done");
    }
}
