package com.obbero.xsbyb.look;

import android.os.Bundle;

import com.obbero.xsbyb.BaseActivity;
import com.obbero.xsbyb.R;

/**
 * 分类搜索, opened from FenleiSearchFragment's header. There is no circle search on the server, so
 * the screen holds only its title bar.
 */
public class SearchFenLeiActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchfenlei);
		setTitle(R.string.sousuo, true, TITLE_TYPE_IMG, R.drawable.left_back, false, 0, null);
		registerBack();
	}
}
