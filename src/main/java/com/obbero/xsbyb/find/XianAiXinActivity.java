/*
 * Form screen whose right title button, labelled by R.string.complete, leads to rightDoWhat.
 * rightDoWhat copies the five text inputs into string fields, maps the checked radio button to a
 * type label, then closes the screen. initViews must run before that handler can read the inputs.
 */
package com.obbero.xsbyb.find;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.obbero.xsbyb.BaseActivity;
import com.obbero.xsbyb.R;

/**
 * 献爱心
 */
public class XianAiXinActivity extends BaseActivity {
	private String aixinneirong,time,wp,youjob,contactstype,aixintype;
	private EditText et_time;
	private EditText et_aixinneirong;
	private EditText et_wp;
	private EditText et_youjob;
	private EditText et_contactstyle;
	private RadioGroup rg_aixintype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xianaixin);
		setTitle(R.string.xianaixin, true, TITLE_TYPE_IMG, R.drawable.left_back, true, TITLE_TYPE_TEXT, R.string.complete);
		initViews();
		initData();
		initListener();
		registerBack();
		rightDo();
	}
	
	@Override
	protected void rightDoWhat() {
		// Concatenating with "" turns each Editable into a String, which is empty when the field
		// is blank.
		aixinneirong=""+et_aixinneirong.getText();
		time=""+et_time.getText();
		wp=""+et_wp.getText();
		youjob=""+et_youjob.getText();
		contactstype=""+et_contactstyle.getText();
		// Only radioButton1 and radioButton2 set a label. With nothing checked the id is -1, no
		// case matches, and aixintype keeps its earlier value, which is null on first use.
		switch (rg_aixintype.getCheckedRadioButtonId()) {
		case R.id.radioButton1:
			aixintype="爱心志愿者";
			break;
		case R.id.radioButton2:
			aixintype="公益组织";
			break;
		}
		finish();
	}

	private void initListener() {

	}

	private void initData() {

	}

	private void initViews() {
		et_time = (EditText) findViewById(R.id.et_time);
		et_aixinneirong = (EditText) findViewById(R.id.et_aixinneirong);				
		et_wp = (EditText) findViewById(R.id.et_wp);				
		et_youjob = (EditText) findViewById(R.id.et_youjob);				
		et_contactstyle = (EditText) findViewById(R.id.et_contactstyle);				
		rg_aixintype = (RadioGroup) findViewById(R.id.rg_aixintype);				
	}
}
