/*
 * Meeting detail screen: it finds the meeting info text views, the apply-reason input and the
 * apply button. Tapping apply copies the typed reason into applyreason and closes the screen.
 * initViews must run before initListener, which attaches the handler to the button it finds.
 */
package com.obbero.xsbyb.find;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obbero.xsbyb.BaseActivity;
import com.obbero.xsbyb.R;

/**
 * 会议详情
 */
@SuppressLint("NewApi")
public class MeetingDetailActivity extends BaseActivity {
	private TextView tv_meetname,tv_meetplace,tv_meettime,tv_meetlimit,tv_applynums;
	private EditText et_applyreason;
	private String applyreason;
	private Button btn_apply;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meetinginfo);
		setTitle(R.string.meetingdetail, true, TITLE_TYPE_IMG, R.drawable.left_back, true, TITLE_TYPE_TEXT, R.string.kong);
		initViews();
		initData();
		initListener();
		registerBack();
	}

	private void initData() {

	}

	private void initViews() {
		tv_meetname = (TextView) findViewById(R.id.tv_meetname);
		tv_meetplace = (TextView) findViewById(R.id.tv_meetplace);
		tv_meettime = (TextView) findViewById(R.id.tv_meettime);
		tv_meetlimit = (TextView) findViewById(R.id.tv_meetlimit);
		tv_applynums = (TextView) findViewById(R.id.tv_applynums);
		et_applyreason = (EditText) findViewById(R.id.et_applyreason);
		btn_apply = (Button) findViewById(R.id.btn_apply);
	}

	private void initListener() {
		btn_apply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Concatenating with "" turns the Editable into a String, which is empty when
				// nothing was typed.
				applyreason=""+et_applyreason.getText();
				finish();
			}
		});
	}

}
