/*
 * Loads the url extra in a WebView on this screen. The WebView keeps its default settings, so
 * JavaScript stays off.
 */
package com.fenvovio.mohuan;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 活动详情: 在 WebView 中打开首页广告的链接(extra "url")
 */
public class ActivityDetailActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_detail);
		WebView web = (WebView) findViewById(R.id.webview);
		//点击链接继续在本页面浏览
		web.setWebViewClient(new WebViewClient());
		// The extra is read only once, in onCreate, so later intents do not reload the page.
		web.loadUrl(getIntent().getStringExtra("url"));
	}
}
