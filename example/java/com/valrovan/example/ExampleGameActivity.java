/*
 * A minimal game screen that drives the SDK from buttons and writes every listener result to a
 * log. onCreate builds a column of buttons with the text log last. It then registers the login
 * listener, forwards onCreate to the SDK and starts init. Each later lifecycle callback, new
 * intent and activity result goes to the same SDK instance after the platform's own handling.
 * Init, login, charge and exit results all pass through show, which writes to standard output and
 * to the on-screen log, so a test can read outcomes off the log text.
 */
package com.valrovan.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrovan.official.vo.PayResult;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.open.ValroVanSdk;
import com.valrovan.sdk.vo.AppInfo;
import com.valrovan.sdk.vo.GameRoleBean;

/**
 * An example game: the part a game plays with the SDK and no more. Each button calls the SDK; what
 * the SDK's listeners hear is printed and shown.
 */
public class ExampleGameActivity extends Activity {
    static final String APP_ID = "1001";
    static final String APP_SECRET = "demo-secret";

    /**
     * Created before the buttons and added to the column last. show appends to it, and the test
     * runner finds the buttons through its parent, so it must stay a direct child of that column.
     */
    TextView log;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        log = new TextView(this);
        // Each action looks up the SDK through getInstance(this) at click time rather than keeping
        // a reference.
        screen.addView(button("Login", () -> ValroVanSdk.getInstance(this).valroVanLogin(this)));
        screen.addView(button("Role", () -> enterGame("r-1001", "Knight")));
        // The order id is "order-" plus the current epoch milliseconds, so taps in different
        // milliseconds get different ids; 600 is passed as buy's amount.
        screen.addView(button("Buy 6 gems", () -> buy("order-" + System.currentTimeMillis(), 600)));
        screen.addView(button("News", () -> ValroVanSdk.getInstance(this).valrovanOpenWeb(this, "http://127.0.0.1:18080/page/news")));
        screen.addView(button("Logout", () -> ValroVanSdk.getInstance(this).valroVanLogout(this)));
        // The runnable handed to exit is the only thing here that reports that exit finished.
        screen.addView(button("Exit", () -> ValroVanSdk.getInstance(this).ValroVanExit(this, () -> show("exit: ok"))));
        screen.addView(log);
        setContentView(screen);

        // Registered before init starts, so a login finished at any later tap is reported through
        // show.
        CallbackHandler.setLoginListener(new CallbackHandler.OnLoginListener() {
            @Override
            public void onSuccess(String account, String unionUid, String token) {
                show("login: " + account + ", union uid " + unionUid + ", token " + token);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                show("login failed: " + errorCode + " " + errorMsg);
            }
        });
        // The SDK's onCreate is forwarded before init is requested.
        ValroVanSdk.getInstance(this).onCreate(this);
        // Success or failure, the init result lands in the log as a line beginning with "init",
        // which the runner waits for.
        ValroVanSdk.getInstance(this).valroVanInit(this, new AppInfo(APP_ID, APP_SECRET, "1.0"), new CallbackHandler.OnInitListener() {
            @Override
            public void onSuccess() {
                show("init: ok");
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                show("init failed: " + errorCode + " " + errorMsg);
            }
        });
    }

    /**
     * Builds a role with fixed server "s1", level "1" and type "2" and hands it to setRoleData.
     * The "role sent" line is written right after the call, with no SDK result behind it.
     */
    void enterGame(String roleId, String roleName) {
        GameRoleBean role = new GameRoleBean();
        role.setRoleid(roleId);
        role.setRolename(roleName);
        role.setServer_id("s1");
        role.setLevel("1");
        role.setType("2");
        ValroVanSdk.getInstance(this).setRoleData(this, role);
        show("role sent: " + roleId);
    }

    /**
     * Starts a charge for server "s1", role "Knight" and level "1", matching the role enterGame
     * sends. The listener reports the PayResult's amount and pay identify, or the error code and
     * message.
     */
    void buy(String orderId, long cents) {
        ValroVanSdk.getInstance(this).valroVanCharge(this, orderId, "Gems", cents, "s1", "Knight", "1", false, "example",
                new CallbackHandler.OnChargeListener() {
                    @Override
                    public void onSuccess(PayResult result) {
                        show("charge: paid " + result.getAmount() + " by " + result.getPayIdentify());
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        show("charge failed: " + errorCode + " " + errorMsg);
                    }
                });
    }

    /**
     * Both outputs get the same text; the log line ends in a newline so each result sits on its
     * own line.
     */
    void show(String line) {
        System.out.println("[game] " + line);
        log.append(line + "\n");
    }

    private Button button(String text, Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(v -> action.run());
        return button;
    }

    /**
     * This and each lifecycle override below call super first and then pass the event, with this
     * activity, to the SDK.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ValroVanSdk.getInstance(this).onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ValroVanSdk.getInstance(this).onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ValroVanSdk.getInstance(this).onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ValroVanSdk.getInstance(this).onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ValroVanSdk.getInstance(this).onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ValroVanSdk.getInstance(this).onDestroy(this);
    }

    /**
     * New intents and activity results are forwarded without the activity: only the intent, or the
     * request code, result code and data.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ValroVanSdk.getInstance(this).onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ValroVanSdk.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }
}
