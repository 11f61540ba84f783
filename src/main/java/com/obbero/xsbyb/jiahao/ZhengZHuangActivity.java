/*
 * Shows a symptom entry screen with a fixed title and two text fields; the right title button only
 * reports RESULT_OK and closes, without reading either field.
 */
package com.obbero.xsbyb.jiahao;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.obbero.xsbyb.BaseActivity;
import com.obbero.xsbyb.R;

/**
 * 输入症状界面
 */
public class ZhengZHuangActivity extends BaseActivity{
	private TextView tvTitle;
	private EditText et_content;
	private EditText et_beizhuinfo;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shuruzhengzhuang);	

		setTitle(R.string.kong, true, TITLE_TYPE_IMG, R.drawable.left_back, true, TITLE_TYPE_TEXT, R.string.save);
		initViews();
		initData();
		initListener();
		registerBack();

		rightDo();
	}



	@Override
	protected void rightDoWhat() {
		super.rightDoWhat();
		// No data intent is attached, so the caller receives only the result code.
		setResult(RESULT_OK);
		finish();
		
		

	}

	private void initListener() {
		
	}

	private void initData() {
		tvTitle.setText("症状");
	}


	private void initViews() {
		
		tvTitle = (TextView) findViewById(R.id.tv_title);
		et_content=(EditText)findViewById(R.id.et_content);
		et_beizhuinfo=(EditText)findViewById(R.id.et_beizhuinfo);
	}

	
	
	
	
	
}
