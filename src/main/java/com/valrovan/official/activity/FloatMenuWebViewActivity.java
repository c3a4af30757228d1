/*
 * Shows a web page in a WebView under a title bar with back and close buttons, and exposes a small
 * JavaScript bridge to the page as valrovanJS. Each static start overload stores either a
 * FloatMenu or a plain URL in static fields and then launches the activity, and onCreate reads
 * those fields back, so they must be set before the activity is created. Navigation is tracked in
 * loadHistoryUrls: shouldOverrideUrlLoading adds to it and onBackPressed trims it, finishing once
 * only one entry is left. Camera and gallery pictures come back through onActivityResult and are
 * scaled, JPEG-encoded and base64-encoded. They are then handed to a page function whose name the
 * bridge's upload call stored.
 */
package com.valrovan.official.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrovan.official.helper.Base64Util;
import com.valrovan.official.helper.BitmapUtil;
import com.valrovan.official.helper.ResourceHelper;
import com.valrovan.official.vo.FloatMenu;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class FloatMenuWebViewActivity extends Activity implements View.OnClickListener{

	/**
	 * Static so the value survives from start to onCreate; a later start call overwrites it for
	 * any instance created afterwards.
	 */
	public static FloatMenu sMenu;
	private static String sUrl;
	/**
	 * Picks sMenu or sUrl as the source; because it defaults to false, sUrl is used if neither
	 * start overload ran.
	 */
	private static boolean jumpFromMenu = false;
	
	/**
	 * URLs loaded in this screen, starting with the launch URL; its size decides whether back
	 * navigates the WebView or closes the screen.
	 */
	ArrayList<String> loadHistoryUrls = new ArrayList<String>();
	
	ProgressBar mProgressBar;
	WebView mWebView;
	Button mBack_btn;
	Button mClose_btn;
	TextView mTitle;
	
	/**
	 * Bound to the main looper so that bridge calls, which the WebView delivers off the UI thread,
	 * can post view and activity work back to it.
	 */
	Handler mHandler;
	
	public static void start(Context context, FloatMenu menu) {
		sMenu = menu;
		jumpFromMenu = true;
		context.startActivity(new Intent(context, FloatMenuWebViewActivity.class));
	}
	
	public static void start(Context context, String url) {
		sUrl = url;
		jumpFromMenu = false;
		context.startActivity(new Intent(context, FloatMenuWebViewActivity.class));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before loadUrl, because it creates mWebView and attaches the clients that track
		// history and progress.
		initUI();
		
		mHandler = new Handler(Looper.getMainLooper());
		if (jumpFromMenu) {
			mWebView.loadUrl(sMenu.url);
		} else {
			mWebView.loadUrl(sUrl);
		}
		// Seeds the history with the launch URL, so a first back press with one entry finishes the
		// activity.
		loadHistoryUrls.add(jumpFromMenu ? sMenu.url : sUrl);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	public void initUI(){
		setContentView(ResourceHelper.getInstance(this).getLayoutId("floatmenu_webview_layout"));
		mBack_btn = (Button) findViewById(ResourceHelper.getInstance(this).getId("floatmenu_back_btn"));
		mBack_btn.setOnClickListener(this);
		mClose_btn = (Button)findViewById(ResourceHelper.getInstance(this).getId("floatmenu_close"));
		mClose_btn.setOnClickListener(this);
		mTitle = (TextView)findViewById(ResourceHelper.getInstance(this).getId("floatmenu_title"));
		// The title is shown only for menu launches; for URL launches the view is hidden, although
		// the bridge's setTitle still writes text into it.
		if (jumpFromMenu) {
			mTitle.setText(sMenu.name);
		} else {
			mTitle.setVisibility(View.GONE);
		}		
		
		mWebView = ((WebView) findViewById(ResourceHelper.getInstance(this)
				.getId("floatmenu_webView")));
		mProgressBar = ((ProgressBar) findViewById(ResourceHelper
				.getInstance(this).getId("floatmenu_webview_pb")));

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);                                         
		webSettings.setUseWideViewPort(true);                                                                                          
		webSettings.setLoadWithOverviewMode(true);                                                                                     
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.requestFocus();
        webSettings.setBuiltInZoomControls(false);
        // js is a field initializer, so it already exists when onCreate calls initUI; page script
        // then calls its @JavascriptInterface methods as valrovanJS.name(...).
        mWebView.addJavascriptInterface(js, "valrovanJS");
		
		mWebView.setWebChromeClient(new WebChromeClient() {
			

			// Replaces the default alert with a native dialog; ok confirms and cancel cancels the
			// JsResult, and returning true tells the WebView the alert is handled here.
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				
				AlertDialog.Builder b = new AlertDialog.Builder(FloatMenuWebViewActivity.this);
			    b.setMessage(message);
			    b.setCancelable(true);
			    b.setPositiveButton("ok", new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {
			        	result.confirm();
			        }
			    });
			    
			    b.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
			    	 public void onClick(DialogInterface dialog, int which) {
				        result.cancel();
				     }
				});
			    
			    b.create().show();			
				return true;
			}
			
			
			// Custom views such as full-screen video are hidden instead of shown.
			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				view.setVisibility(View.GONE);
			}
			
			// Bar visibility follows progress: 40 makes it visible if it was gone, and 100 hides
			// it.
			public void onProgressChanged(WebView view, int newProgress) {
				mProgressBar.setProgress(newProgress);
				if (newProgress < 100) {
					if (mProgressBar.getVisibility() == View.GONE) {
						mProgressBar.setVisibility(View.VISIBLE);
					}												
				} else {
					if (mProgressBar.getVisibility() == View.VISIBLE) {
						mProgressBar.setVisibility(View.GONE);
					}	
				}
			}		
		});
	
		mWebView.setWebViewClient(new WebViewClient() {			
			
			// Every navigation is loaded in this same WebView and appended to the history;
			// returning true stops the default handling.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				mWebView.loadUrl(url);
				loadHistoryUrls.add(url);
				return true;
			}			
		});
		
		mWebView.setDrawingCacheEnabled(false);
	}
	
	@Override
	public void onBackPressed() {
		// Example: with history [a, b], back removes b and calls goBack; with [a] left, the next
		// back finishes.
		if (loadHistoryUrls.size() > 1) {
			loadHistoryUrls.remove(loadHistoryUrls.get(loadHistoryUrls.size() - 1));
			mWebView.goBack();
		} else {
			finish();
		}
	}

	/**
	 * Result code 20001; with no output URI given, the camera returns only a small bitmap in the
	 * "data" extra.
	 */
	public void camera(){
     
		Intent takeIntent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(takeIntent,20001);
     
	}
 
	public void album(){
     
		// Result code 20002; the picker returns a content URI in the result's data.
		Intent albumIntent=new Intent(Intent.ACTION_GET_CONTENT);
		albumIntent.setType("image/*");
		startActivityForResult(albumIntent,20002);
 	}
	
	/**
	 * Compresses at JPEG quality 100; an IOException on flush or close is only logged, and the
	 * bytes already written are still returned.
	 */
	public byte[] getBitmapByte(Bitmap bitmap){  
		ByteArrayOutputStream out = new ByteArrayOutputStream();  
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);  
		try {  
			out.flush();  
			out.close();  
		} catch (IOException e) {  
			e.printStackTrace();  
		}  
		return out.toByteArray();  
} 

	/**
	 * Set by the bridge's upload call and used by uploadIcon as the name of the page function to
	 * call.
	 */
	String uploadCallbackName;


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
        super.onActivityResult(requestCode, resultCode, data);
 		// Cancelled or failed results are ignored for both request codes.
 		if(resultCode==RESULT_OK){
 			switch(requestCode)
			{
			case 20001:
				// If the camera returns no "data" extra, nothing is uploaded.
				if(data.hasExtra("data"))
				{
					Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
					uploadIcon(bitmap);
				}
				break;

 			case 20002:
 				// Reads the full-size bitmap from the returned URI; read failures are logged and
 				// nothing is sent to the page.
 				ContentResolver resolver=getContentResolver();
				Uri originalUri=data.getData();
				try
				{
					Bitmap bit=MediaStore.Images.Media.getBitmap(resolver, originalUri);
					uploadIcon(bit);
				} catch (FileNotFoundException e)
				{
					e.printStackTrace();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
				break;
			}
		}
}
	
 	private void uploadIcon(Bitmap bitmap){
 		// Passes 200 by 200 to BitmapUtil.scale before JPEG and base64 encoding.
 		byte[] icon = getBitmapByte(BitmapUtil.scale(bitmap, 200, 200));
 		String base64 = Base64Util.encode(icon);
 		// hands the scaled image as base64 to the page's callback
 		mWebView.loadUrl("javascript:" + uploadCallbackName + "('" + base64 + "')");
 		
 	}
 	
 	/**
 	 * Each bridge method posts its work to mHandler, so title, finish and exit run on the main
 	 * thread.
 	 */
 	JavascriptListener js = new JavascriptListener() {
		@JavascriptInterface
		@Override
			public void setTitle(final String title) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mTitle.setText(title);
				}
			});
			}
		@JavascriptInterface
		@Override
		public void close() {
			mHandler.post(new Runnable() {
				@Override
					public void run() {
						FloatMenuWebViewActivity.this.finish();
					}
				});
		}
		@JavascriptInterface
		@Override
		public void upload(String callBackName, String isFromCamera) {
			uploadCallbackName = callBackName;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
				}
			});
			
		}
		@JavascriptInterface
		@Override
		public void exit() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Ends the whole process, not just this activity.
					System.exit(0);
				}
			});	
		}
	};
	
	public interface JavascriptListener{
		public void upload(String callBackName, String isFromCamera);
		
		public void setTitle(String title);
		
		public void close();
		
		public void exit();
	}

	@Override
	public void onClick(View v) {
		
		// The back button follows the same history rule as the system back key, while close
		// finishes whatever the history holds.
		if(v.getId() == mBack_btn.getId()) {
			onBackPressed();			
		}else if(v.getId() == mClose_btn.getId()) {
			finish();	
		}
	}
}
