/*
 * Shows an application form with a time field, a reason field and a confirm button; pressing
 * confirm closes the screen.
 */
package com.obbero.xsbyb.find;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obbero.xsbyb.BaseActivity;
import com.obbero.xsbyb.R;

/**
 * 申请服务
 */
public class ApplyAiXinTangActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 时间
	 */
	private EditText et_time;
	/**
	 * 申请理由
	 */
	private EditText et_applyreason;
	/**
	 * 确认
	 */
	private Button btn_complete;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applyaixin);
		setTitle(R.string.applyreason, true, TITLE_TYPE_IMG, R.drawable.left_back, true, TITLE_TYPE_TEXT, R.string.kong);
		initViews();
		initData();
		initListener();
		registerBack();
	}

	private void initListener() {
		btn_complete.setOnClickListener(this);
	}

	private void initData() {
		
	}

	private void initViews() {
		et_time = (EditText) findViewById(R.id.et_time);
		et_applyreason = (EditText) findViewById(R.id.et_applyreason);
		btn_complete = (Button) findViewById(R.id.btn_complete);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_complete:
			// The text in et_time and et_applyreason is not read before the screen closes.
			finish();
			break;

		default:
			break;
		}
	}
}
