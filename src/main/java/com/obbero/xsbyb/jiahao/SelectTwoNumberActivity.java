/*
 * Dialog-style screen that picks a one-decimal number from three wheels sharing one adapter over
 * StringUtil.nums. Confirm returns the number as the "data" string with RESULT_OK; cancel finishes
 * with no result. An incoming "data" extra is only displayed in tv_default and does not preset the
 * wheels. onCreate runs initViews first, because initData and initListener use the fields it
 * fills.
 */
package com.obbero.xsbyb.jiahao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lee.wheel.widget.WheelView;
import com.obbero.utils.StringUtil;
import com.obbero.xsbyb.R;
import com.obbero.xsbyb.adapter.SelectListadapter;

/**
 * 用三个转盘选择一位小数的数字（如 36.5）的对话框页面
 */
public class SelectTwoNumberActivity extends Activity {
	private TextView tv_default;
	private TextView tv_cancle;
	private TextView tv_sure;
	private WheelView wlv1;
	private WheelView wlv2;
	private WheelView wlv3;
	private SelectListadapter adapter;
	private Intent bigIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dialog_twonumber);
		initViews();
		initData();
		initListener();
	}

	private void initListener() {
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 前两个转盘是整数部分，第三个是小数
				int integer = StringUtil.strToInt(wlv1.getSelectedItem() + "" + wlv2.getSelectedItem());
				Intent intent = new Intent();
				intent.putExtra("data", integer + "." + wlv3.getSelectedItem());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private void initData() {
		bigIntent = getIntent();
		if (bigIntent.hasExtra("data")) {
			tv_default.setText(bigIntent.getStringExtra("data"));
		}
		// One adapter serves all three wheels, so they offer the same values.
		adapter = new SelectListadapter(this, StringUtil.nums);
		wlv1.setAdapter(adapter);
		wlv2.setAdapter(adapter);
		wlv3.setAdapter(adapter);
	}

	private void initViews() {
		tv_default = (TextView) findViewById(R.id.tv_default);
		tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		tv_sure = (TextView) findViewById(R.id.tv_sure);
		wlv1 = (WheelView) findViewById(R.id.wheel1);
		wlv2 = (WheelView) findViewById(R.id.wheel2);
		wlv3 = (WheelView) findViewById(R.id.wheel3);
		// Cyclic scrolling lets each wheel wrap from its last value back to its first.
		wlv1.setScrollCycle(true);
		wlv2.setScrollCycle(true);
		wlv3.setScrollCycle(true);
	}
}
