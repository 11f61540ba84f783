/*
 * Shows one web page under a title bar with a back arrow. A missing title becomes blank, and a
 * missing or empty URL leaves the page unloaded.
 */
package com.obbero.xsbyb;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obbero.http.UrlConfig;
import com.obbero.utils.Constant;
import com.obbero.utils.StringUtil;

/**
 * A web page in the app: the title comes from Constant.DATA, the page from Constant.URL.
 */
public class WebActivity extends BaseActivity {
	private WebView wv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		String title = getIntent().getStringExtra(Constant.DATA);
		setTitle(title == null ? "" : title, true, TITLE_TYPE_IMG, R.drawable.left_back, false, 0, null);
		registerBack();
		wv = (WebView) findViewById(R.id.wv);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setDefaultTextEncodingName("UTF-8");
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		wv.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra(Constant.URL);
		if (!StringUtil.isEmpty(url)) {
			wv.loadUrl(UrlConfig.rewrite(url));
		}
	}
}
