/*
 * Entry screen for the similar-patient search: tapping the search image opens SameSickActivity,
 * which runs the query. initData also builds a prompt dialog whose confirm opens
 * AddBingChengActivity and then dismisses the dialog.
 */
package com.obbero.xsbyb.jiahao;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.obbero.utils.DialogUtils;
import com.obbero.utils.StringUtil;
import com.obbero.xsbyb.BaseActivity;
import com.obbero.xsbyb.R;

/**
 * 查找相似病友
 */
public class SearchSameActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_search;
	private Dialog dialog; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findsame);
		setTitle(R.string.findsamesick, true, TITLE_TYPE_IMG, R.drawable.left_back, true, TITLE_TYPE_TEXT,
				R.string.kong);
		initViews();
		initData();
		initListener();
		registerBack();
	}

	private void initListener() {
		iv_search.setOnClickListener(this);
	}

	private void initData() {
		 // 提示完善病例的对话框，确定后进入添加病程页面
		 dialog = DialogUtils.getDialogOne(SearchSameActivity.this,
		 new DialogUtils.DoWhat() {
		 @Override
		 public void selectWhich(int which) {
		 }
		 @Override
		 public void doWhat() {
			openActivity(AddBingChengActivity.class);
			// The dialog is dismissed after starting the next screen, so it isn't still up when
			// the user comes back.
			StringUtil.dismiss(dialog);
		 }
		 }, "未完善的病例不能帮您查到相似病友，点击确定完善病例");
		 
	}

	private void initViews() {
		iv_search = (ImageView) findViewById(R.id.iv_search);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_search:
			//点击 搜索
			openActivity(SameSickActivity.class);
			break;
		default:
			break;
		}
	}
}
