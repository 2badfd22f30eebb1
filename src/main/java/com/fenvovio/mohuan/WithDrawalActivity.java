/*
 * Opens a withdrawal web page for the last logged-in user and waits for that page to report the
 * result through a JavaScript bridge. onCreate reads the user id from preferences and the amount
 * from the launching intent, then loads Ipconfig.IP6 with both appended as URL-encoded query
 * values. The WebViewClient records the host of each page as it starts, and getMessage acts only
 * when that host matches the host of Ipconfig.IP6. An accepted call saves the message and closes
 * this screen and TiXianActivity.activity; onDestroy then shows that message, or the default
 * failure text if none arrived.
 */
package com.fenvovio.mohuan;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenvovio.util.Ipconfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WithDrawalActivity extends Activity {

	String money;
	WebView web;
	String codenum="";
	/**
	 * Shown as a toast in onDestroy; keeps this failure text unless getMessage replaces it.
	 */
	String msginf = "提现失败";
	String userId;
	public static String msgString1;
	RelativeLayout withdrawal;
	/**
	 * Written by onPageStarted on the UI thread and read by getMessage, which Android runs on a
	 * different thread, so it is volatile.
	 */
	volatile String pageHost;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_with_drawal);
		SharedPreferences mySharedPreferences1 = getSharedPreferences("lastlogin", Activity.MODE_PRIVATE);
		String lastUserName = mySharedPreferences1.getString("lastUser", "");
		SharedPreferences mySharedPreferences = getSharedPreferences(lastUserName, Activity.MODE_PRIVATE);
		userId = mySharedPreferences.getString("userId", "");
		
		Intent intent = getIntent();
		money=intent.getStringExtra("money");
		
		web = (WebView) findViewById(R.id.webView1);
        //把JavaScript对象映射到了jsObject
        web.addJavascriptInterface(new JsObject(), "jsObject");
        WebSettings webSettings = web.getSettings();
        withdrawal = (RelativeLayout) findViewById(R.id.withdrawal);

        //开启JavaScript
        webSettings.setJavaScriptEnabled(true);
        String url = Ipconfig.IP6;	
        
        //把控制事件设置成WebViewClient 表示用户点击链接继续浏览不会转向浏览器	
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A null URL leaves no host, and isServiceHost rejects a null host.
                pageHost = url == null ? null : Uri.parse(url).getHost();
            }
        });
        
        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        
		// Example: userId "12 3" and money "10.5" give "uid=12+3&amount=10.5" after the prefix; a
		// missing extra is sent as the text "null".
		web.loadUrl(url + "uid=" + encodeParam(userId) + "&amount=" + encodeParam(money));
		
	}

	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	private boolean isServiceHost(String host) {
		// The host comparison ignores case. A null on either side returns false, which is the case
		// before any page has started.
		String serviceHost = Uri.parse(Ipconfig.IP6).getHost();
		return host != null && serviceHost != null && host.equalsIgnoreCase(serviceHost);
	}

	protected void onDestroy() {
		super.onDestroy();
		Toast.makeText(this, msginf, Toast.LENGTH_SHORT).show();
		withdrawal.removeAllViews();
		web.destroy();
	}

	public class JsObject {
        @JavascriptInterface
        public   void getMessage(String msg,String code) {
        	if (!isServiceHost(pageHost)) {
        		return;
        	}
        	msginf = msg;
        	codenum = code;
        	msgString1=msg;
        	finish();
        	TiXianActivity.activity.finish();
        }
    }

}
