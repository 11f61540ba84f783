/*
 * Dialog-styled activity in which six digit wheels pick two three-digit numbers and return them to
 * the caller. The first three wheels form the number before the slash and the last three the
 * number after it. Confirm joins each group, converts it with StringUtil.strToInt and returns
 * "first/second" in the "data" extra with RESULT_OK. Cancel closes without a result, and an
 * incoming "data" extra is only shown as text.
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
 * 用六个转盘选择两个数字的对话框页面
 * 
 *
 */
public class SelectOneNumberActivity extends Activity {

	private WheelView wlv1;
	private WheelView wlv2;
	private WheelView wlv3;
	private WheelView wlv4;
	private WheelView wlv5;
	private WheelView wlv6;
	private SelectListadapter adapter;
	private TextView tv_cancle, tv_sure, tv_default;
	private String defaultvalue;//默认值
	private Intent bigIntent;
	private String firstPart,secondPart;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dialog_sixnumber);
		initViews();
		initData();
		initListener();
	}
	private void initListener() {
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing without setResult gives the caller RESULT_CANCELED and no data.
				finish();
			}
		});
		tv_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 前三个转盘的数字组成斜杠前的数，后三个转盘的数字组成斜杠后的数
				String first1 = wlv1.getSelectedItem() + "";
				String first2 = wlv2.getSelectedItem() + "";
				String first3 = wlv3.getSelectedItem() + "";
				String second1 = wlv4.getSelectedItem() + "";
				String second2 = wlv5.getSelectedItem() + "";
				String second3 = wlv6.getSelectedItem() + "";
				
				// Each wheel's selected item is turned to text and the three are joined, so wheels
				// reading 1, 2, 0 give "120".
				firstPart = first1 + first2 + first3;
				secondPart = second1 + second2 + second3;
				int numberF = StringUtil.strToInt(firstPart);
				int numberS = StringUtil.strToInt(secondPart);
				Intent intent = new Intent();
				// The caller reads the pair from the "data" extra, formed as the first number, a
				// slash, then the second.
				intent.putExtra("data", numberF +"/"+numberS);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	

	private void initData() {
		bigIntent = getIntent();
		if(bigIntent.hasExtra("data")) {
			defaultvalue = bigIntent.getStringExtra("data");
			// The default appears only as text; the wheels aren't positioned from it.
			tv_default.setText(defaultvalue);
		}

		// A single adapter over StringUtil.nums backs all six wheels, so they offer the same
		// choices.
		adapter = new SelectListadapter(SelectOneNumberActivity.this, StringUtil.nums);
		wlv1.setAdapter(adapter);
		wlv2.setAdapter(adapter);
		wlv3.setAdapter(adapter);
		wlv4.setAdapter(adapter);
		wlv5.setAdapter(adapter);
		wlv6.setAdapter(adapter);
	}


	private void initViews() {
		tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		tv_sure = (TextView) findViewById(R.id.tv_sure);
		tv_default = (TextView) findViewById(R.id.tv_default);
		wlv1 = (WheelView) findViewById(R.id.wheel1);
		wlv2 = (WheelView) findViewById(R.id.wheel2);
		wlv3 = (WheelView) findViewById(R.id.wheel3);
		wlv4 = (WheelView) findViewById(R.id.wheel4);
		wlv5 = (WheelView) findViewById(R.id.wheel5);
		wlv6 = (WheelView) findViewById(R.id.wheel6);
		wlv1.setScrollCycle(true);
		wlv2.setScrollCycle(true);
		wlv3.setScrollCycle(true);
		wlv4.setScrollCycle(true);
		wlv5.setScrollCycle(true);
		wlv6.setScrollCycle(true);
	}

}
