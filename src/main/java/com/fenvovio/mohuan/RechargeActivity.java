package com.fenvovio.mohuan;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.fenvovio.util.Ipconfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Hosts the recharge web page, the sibling of WithDrawalActivity. The page reports its result
 * through the "jsObject" bridge, and the result is shown as a toast when this screen is destroyed.
 */
public class RechargeActivity extends Activity {

	String money;
	WebView web;
	String msginf = "充值失败";
	String userId;
	public static String msgString;
	/**
	 * Host of the page now loading, read by the bridge method on the WebView's JavaScript thread.
	 */
	volatile String pageHost;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		SharedPreferences mySharedPreferences1 = getSharedPreferences("lastlogin", Activity.MODE_PRIVATE);
		String lastUserName = mySharedPreferences1.getString("lastUser", "");
		SharedPreferences mySharedPreferences = getSharedPreferences(lastUserName, Activity.MODE_PRIVATE);
		userId = mySharedPreferences.getString("userId", "");

		money = getIntent().getStringExtra("money");

		web = (WebView) findViewById(R.id.recharge);
        //把JavaScript对象映射到了jsObject
        web.addJavascriptInterface(new JsObject(), "jsObject");
        WebSettings webSettings = web.getSettings();
        //开启JavaScript
        webSettings.setJavaScriptEnabled(true);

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
                pageHost = url == null ? null : Uri.parse(url).getHost();
            }
        });

		// Ipconfig.IP5 already ends in "?".
		web.loadUrl(Ipconfig.IP5 + "uid=" + encodeParam(userId) + "&amount=" + encodeParam(money));
	}

	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	/**
	 * Exact host match against Ipconfig.IP5, ignoring case.
	 */
	private boolean isServiceHost(String host) {
		String serviceHost = Uri.parse(Ipconfig.IP5).getHost();
		return host != null && serviceHost != null && host.equalsIgnoreCase(serviceHost);
	}

	protected void onDestroy() {
		super.onDestroy();
		Toast.makeText(this, msginf, Toast.LENGTH_SHORT).show();
		web.destroy();
	}

	public class JsObject {
        @JavascriptInterface
        public void getMessage(String msg, String code) {
        	// Only the recharge service's own pages may report the result.
        	if (!isServiceHost(pageHost)) {
        		return;
        	}
        	msginf = msg;
        	msgString = msg;// "充值成功" on success, read by MyselfFragment
        	finish();
        	ChongZhiActivity.activity.finish();
        }
    }

}
