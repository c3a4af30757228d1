/*
 * Hosts a payment page in a WebView and turns its outcome into SDK charge callbacks. The launching
 * intent supplies the URL, the amount and an identifier. The page reports back through a
 * JavaScript object named valrovanJS: payCallback ends the screen with success or cancellation,
 * while payStatus only records a state that the back and close buttons later read to choose
 * between those two callbacks. Links containing "weixin" but not "swiftpass.cn" go to an external
 * app, and every other link loads in this same web view.
 */
package com.valrovan.official.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.valrovan.sdk.log.SdkLog;
import com.valrovan.official.helper.ResourceHelper;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.official.ui.ProgressDialog;
import com.valrovan.official.vo.PayResult;

import java.util.List;

/**
 * WebView activity
 *
 */
public class WebViewActivity extends BaseActivity {
    public static final String EXTRA_URL = "url";

    public static final String EXTRA_PAY_MONEY = "pay_money";

    public static final String EXTRA_PAY_IDENTIFY = "pay_identify";

    //支付状态, 0 为成功
    int payState = -1;
    //金额
    long mAmount;
    //自定义id
    String mPayIdentify;

    /**
     * Javascript interface for payment channel callback after paid.
     */
    public interface JavascriptListener {
        void payCallback(int resultCode);

        void close();

        void payStatus(int state);
    }

    /**
     * Launched without a result request, so the caller learns the outcome through CallbackHandler
     * rather than onActivityResult.
     */
    public static void startPay(Context context, String url, long amount, String payIdentify) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_PAY_IDENTIFY, payIdentify);
        intent.putExtra(EXTRA_PAY_MONEY, amount);
        context.startActivity(intent);
    }

    ProgressDialog mProgressBar;

    /**
     * The WebView calls these methods on its own background thread, not the UI thread. That is why
     * the methods that finish the activity post their work to mainHandler.
     */
    JavascriptListener js = new JavascriptListener() {
        @JavascriptInterface
        @Override
        public void payCallback(final int resultCode) {
            SdkLog.i("TestWeb", "payCallback, state = " + resultCode);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Code 0 builds a PayResult from the amount and identifier read from the
                    // intent, and reports success. Any other code, for example 1, reports failure
                    // -102 with a cancel message. Both paths then finish the screen.
                    if (0 == resultCode) {
                        PayResult pr = new PayResult();
                        pr.setAmount(mAmount);
                        pr.setPayIdentify(mPayIdentify);
                        CallbackHandler.onChargeSuccess(pr);
                        finish();
                    } else {
                        CallbackHandler.onChargeFailure(-102, "已取消充值");
                        finish();
                    }
                }
            });

        }

        @JavascriptInterface
        @Override
        public void close() {
            // Finishes the screen without sending any charge callback, unlike the close button,
            // which goes through onBackPressed.
            SdkLog.i("TestWeb", "close");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });

        }

        @JavascriptInterface
        @Override
        public void payStatus(int state) {
            SdkLog.i("TestWeb", "payStatus, state = " + state);
            // Nothing fires here; the stored state only counts when the user leaves through back
            // or the close button.
            WebViewActivity.this.payState = state;
        }
    };

    private WebView mWebView;

    private String mUrl;

    private ImageButton mLnCloseBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrl = getIntent().getStringExtra(EXTRA_URL);
        // If the extra is missing, the amount defaults to 0, and the URL and identifier are null.
        mAmount = getIntent().getLongExtra(EXTRA_PAY_MONEY, 0);
        mPayIdentify = getIntent().getStringExtra(EXTRA_PAY_IDENTIFY);

        // initUI must run before loadUrl because it creates mWebView and registers the JavaScript
        // object and the clients the page relies on.
        initUI();
        mWebView.loadUrl(mUrl);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the reference makes late progress events from the chrome client skip show and
        // dismiss.
        mProgressBar = null;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initUI() {
        setContentView(ResourceHelper.getInstance(this).getLayoutId("ln_webview"));
        mWebView = (WebView) findViewById(ResourceHelper.getInstance(this).getId("webView"));
        mProgressBar = new ProgressDialog(this);
        mLnCloseBtn = (ImageButton) findViewById(ResourceHelper.getInstance(this).getId("ln_close_btn"));

        // The close button goes through onBackPressed, so it reports success or cancellation
        // according to payState.
        mLnCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        WebSettings settings = mWebView.getSettings();

        settings.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
        // 设置适应屏幕
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        // App cache files are kept in the app-private "database" directory.
        settings.setAppCachePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);// 设置缓存模式
        settings.setSupportZoom(false);// 不支持缩放
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setBuiltInZoomControls(false);

        // Page scripts reach this as window.valrovanJS, and only the methods marked
        // @JavascriptInterface are visible to them.
        mWebView.addJavascriptInterface(js, "valrovanJS");
        mWebView.requestFocus();
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Any progress below 100 shows the dialog and 100 dismisses it. For example,
                // updates 10, 60 and 100 call show twice and then dismiss once.
                if (newProgress != 100) {
                    if (mProgressBar != null) {
                        mProgressBar.show();
                    }
                } else if (mProgressBar != null) {
                    mProgressBar.dismiss();
                }
                super.onProgressChanged(view, newProgress);
            }

        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Example: a weixin: scheme URL opens in an external app if one can handle it; if
                // none can, the screen reports failure -106 and finishes. A URL containing both
                // "weixin" and "swiftpass.cn" loads inside the web view.
                if (url.contains("weixin") && !url.contains("swiftpass.cn")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (isIntentExisting(WebViewActivity.this, intent)) {
                        startActivity(intent);
                    } else {
                        CallbackHandler.onChargeFailure(-106, "请先安装微信客户端");
                        finish();
                    }
                } else {
                    view.loadUrl(url);
                }
                // Returning true stops the WebView from loading the URL itself, which is why the
                // else branch loads it explicitly.
                return true;
            }

        });
        mWebView.setDrawingCacheEnabled(false);
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so the screen closes only through the finish calls below, after a
        // charge callback has been sent.
        if (payState == 0) {
            PayResult pr = new PayResult();
            pr.setAmount(mAmount);
            pr.setPayIdentify(mPayIdentify);
            CallbackHandler.onChargeSuccess(pr);
            finish();
        } else {
            CallbackHandler.onChargeFailure(-102, "已取消充值");
            finish();
        }
    }

    /**
     * 是否存在可处理该 Intent 的 Activity
     */
    public boolean isIntentExisting(Context context, Intent intent) {
        // With flags 0, the list holds every activity that can handle the intent; an empty list
        // means no installed app can open the URL.
        List list = getPackageManager().queryIntentActivities(intent, 0);
        if (list.size() <= 0)
            return false;
        return true;
    }
}
