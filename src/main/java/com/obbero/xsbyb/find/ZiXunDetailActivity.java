/*
 * Loads the article URL passed under Constant.URL, after UrlConfig.rewrite, into a WebView with
 * JavaScript on and UTF-8 as the default text encoding. Without a URL the page stays blank.
 */
package com.obbero.xsbyb.find;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obbero.http.UrlConfig;
import com.obbero.utils.Constant;
import com.obbero.utils.StringUtil;
import com.obbero.xsbyb.BaseActivity;
import com.obbero.xsbyb.R;

/**
 * 资讯详情: the article page at Constant.URL.
 */
public class ZiXunDetailActivity extends BaseActivity {
	private WebView wv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zixundetail);
		setTitle(R.string.zixun, true, TITLE_TYPE_IMG, R.drawable.left_back, false, 0, null);
		registerBack();
		wv = (WebView) findViewById(R.id.wv);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setDefaultTextEncodingName("UTF-8");
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to a browser app.
		wv.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra(Constant.URL);
		if (!StringUtil.isEmpty(url)) {
			wv.loadUrl(UrlConfig.rewrite(url));
		}
	}
}
