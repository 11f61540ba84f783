/*
 * Collects one typed value for a named attribute and returns it as the "data" extra. initData
 * fills the title, label, hint and unit from the "name", "unit" and "default" extras. The right
 * title action refuses empty input with a toast. The back action also returns a non-empty entry,
 * and simply closes when the field is empty.
 */
package com.obbero.xsbyb.jiahao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.obbero.utils.StringUtil;
import com.obbero.utils.ToastUtil;
import com.obbero.xsbyb.BaseActivity;
import com.obbero.xsbyb.R;

/**
 * 输入属性值
 */
public class ShuRuActivity extends BaseActivity {
	private EditText et_beizhuinfo;
	private TextView tvTitle;
	private TextView tv_shuxing;
	private TextView tv_shuxingdanwei;
	private EditText et_shuxingvalue;
	private String name;
	private String danwei;
	private String strdefault;
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_shuru);
		this.setTitle(R.string.kong, true, TITLE_TYPE_IMG, R.drawable.left_back,true,TITLE_TYPE_TEXT,R.string.kong);
		initViews();
		initData();
		initListener();
		registerBack();
		rightDo();
	}

	@Override
	protected void rightDoWhat() {
		super.rightDoWhat();
		// Appending "" turns the Editable into a String.
		content=et_shuxingvalue.getText()+"";
		if(StringUtil.isEmpty(content)){
			ToastUtil.makeShortText(this, "请输入内容");
		}else{
			Intent resultIntent = new Intent();
            resultIntent.putExtra("data",content);
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
		}
	}

	@Override
	protected void leftDoWhat() {
		// Leaving with text still sets RESULT_OK, so the caller cannot tell back from confirm by
		// the result code.
		content=et_shuxingvalue.getText()+"";
		if(StringUtil.isEmpty(content)){
			finish();
		}else{
			Intent resultIntent = new Intent();
            resultIntent.putExtra("data",content);
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
		}
	}

	private void initListener() {

	}

	private void initData() {
		name = getIntent().getStringExtra("name");
		danwei = getIntent().getStringExtra("unit");
		// The "default" extra only becomes the hint, so it is never returned unless the user types
		// it.
		strdefault = getIntent().getStringExtra("default");
		tvTitle.setText(name);
		tv_shuxing.setText(name+":");
		et_shuxingvalue.setHint(strdefault);
		tv_shuxingdanwei.setText(danwei);
	}

	private void initViews() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tv_shuxing = (TextView) findViewById(R.id.tv_shuxing);
		tv_shuxingdanwei = (TextView) findViewById(R.id.tv_shuxingdanwei);
		et_shuxingvalue = (EditText) findViewById(R.id.et_shuxingvalue);
		et_beizhuinfo = (EditText) findViewById(R.id.et_beizhuinfo);
	}

}
