/*
 * Shows a notice screen either as a web page loaded from a URL or as HTML title and body text.
 * Callers launch it through one of two static starters, which differ only in the Intent extras
 * they set. onCreate reads those extras, hides both the web view and the body text view, and then
 * shows only the one that fits the input. A non-empty URL wins: the text extras are then ignored
 * and the title is set to a fixed string. The close button gets its listener in both cases.
 */
package com.valrovan.official.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valrovan.official.helper.ResourceHelper;
import com.valrovan.official.helper.StringUtils;

/**公告对话框
 */
public class NoticeDialogActivity extends BaseActivity {
    private WebView webView;
    private TextView titleText, contentText;
    private ImageButton closeButton;

    /**
     * Setting only the URL extra makes onCreate take the web view branch.
     */
    public static void startWithUrl(Context context, String url) {
        Intent intent = new Intent(context, NoticeDialogActivity.class);
        intent.putExtra("extra_url", url);
        context.startActivity(intent);
    }
    /**
     * Both strings are parsed as HTML, and they are used only when the Intent has no non-empty URL
     * extra.
     */
    public static void startWithTitleAndContent(Context context,String title,String content){
        Intent intent=new Intent(context,NoticeDialogActivity.class);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_content",content);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getInstance(this).getLayoutId("ln_notice_layout"));
        webView = (WebView) findViewById(ResourceHelper.getInstance(this).getId("ln_notice_content_web"));
        titleText = (TextView) findViewById(ResourceHelper.getInstance(this).getId("ln_notice_title_txt"));
        contentText=(TextView)findViewById(ResourceHelper.getInstance(this).getId("ln_notice_content_txt"));
        closeButton = (ImageButton) findViewById(ResourceHelper.getInstance(this).getId("ln_notice_ibtn_close"));

        // Both views start hidden so that only the branch taken below can show one of them; the
        // title view stays visible in both modes.
        webView.setVisibility(View.GONE);
        contentText.setVisibility(View.GONE);
        String url = getIntent().getStringExtra("extra_url");
        String title = getIntent().getStringExtra("extra_title");
        String content=getIntent().getStringExtra("extra_content");
        // a URL is shown in the web view, otherwise title and content are shown as HTML text
        if(!StringUtils.isEmpty(url)){
            // The title comes from this fixed string, not from any extra.
            titleText.setText("用户协议");
            webView.setVisibility(View.VISIBLE);
            WebSettings settings=webView.getSettings();
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            settings.setUseWideViewPort( true ) ;
            settings.setLoadWithOverviewMode( true ) ;
            // JavaScript and DOM storage are enabled for the loaded page, and JavaScript may open
            // windows without a user gesture.
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setAppCacheEnabled(true);
            // getDir creates the private "database" directory if it does not exist, and its path
            // becomes the app cache location.
            settings.setAppCachePath(getApplicationContext().getDir("database",Context.MODE_PRIVATE).getPath());
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            settings.setSupportZoom(false);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setBuiltInZoomControls(false);
            webView.requestFocus();
            webView.setWebChromeClient(new NoticeWebChromeClient(this));
            webView.setWebViewClient(new NoticeWebViewClient(this));
            webView.setDrawingCacheEnabled(false);
            webView.loadUrl(url);
        }else{
            // With empty content, the body view stays hidden.
            if(!StringUtils.isEmpty(content)){
                // LinkMovementMethod makes links in the parsed HTML respond to taps.
                contentText.setMovementMethod(LinkMovementMethod.getInstance());
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(Html.fromHtml(content));
            }
            // With an empty title, the title view keeps whatever text the layout gives it.
            if(!StringUtils.isEmpty(title)){
                titleText.setMovementMethod(LinkMovementMethod.getInstance());
                titleText.setText(Html.fromHtml(title));
            }
        }
        closeButton.setOnClickListener(new NoticeCloseListener(this));
    }
}
