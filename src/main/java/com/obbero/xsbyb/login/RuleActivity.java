/*
 * Shows the user agreement: the XSBYB_AGREEMENT URL, passed through UrlConfig.rewrite, loaded into
 * a WebView below a title bar with a back button.
 */
package com.obbero.xsbyb.login;

import android.os.Bundle;
import android.webkit.WebView;

import com.obbero.http.UrlConfig;
import com.obbero.xsbyb.BaseActivity;
import com.obbero.xsbyb.R;

/**
 * 用户协议
 */
public class RuleActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rule);
		setTitle(R.string.yonghuxieyi, true, TITLE_TYPE_IMG, R.drawable.left_back, false, 0, R.string.kong);
		registerBack();
		WebView wv = (WebView) findViewById(R.id.wv_content);
		wv.loadUrl(UrlConfig.rewrite(UrlConfig.XSBYB_AGREEMENT));
	}
}
