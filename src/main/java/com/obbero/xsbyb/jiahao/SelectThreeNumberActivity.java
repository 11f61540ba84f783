/*
 * Shows a dialog-style screen with three cyclic digit wheels and returns the chosen number to the
 * caller. onCreate binds the views first, then reads the launching Intent, then wires the buttons,
 * because the wheels must exist before initData gives them an adapter. Cancel only finishes, so
 * the caller gets no result data. Confirm joins the three selections and returns them as the
 * "data" extra with RESULT_OK.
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
 * 三位数字选择activity
 */
public class SelectThreeNumberActivity extends Activity {
	private TextView tv_default;
	private TextView tv_cancle;
	private TextView tv_sure;
	private WheelView wlv1;
	private WheelView wlv2;
	private WheelView wlv3;
	private String data;
	private String defaultvalue;
	private Intent bigIntent;
	private SelectListadapter adapter;
	private String value;
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_dialog_threenumber);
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
				String value1=String.valueOf(wlv1.getSelectedItem());
				String value2=String.valueOf(wlv2.getSelectedItem());
				String value3=String.valueOf(wlv3.getSelectedItem());
				// For wheels showing 0, 4 and 7 this builds "047". The extra returned is the int
				// from StringUtil.strToInt turned back into text, not this string.
				value=value1+value2+value3;
				int number = StringUtil.strToInt(value);
				Intent intent=new Intent();
				intent.putExtra("data", number+"");
				setResult(Activity.RESULT_OK, intent);
				finish();
				
				
			}
		});
	}
	private void initData() {
		bigIntent = getIntent();
		if(bigIntent.hasExtra("data")){
			data = bigIntent.getStringExtra("data");
			// When the caller passes "2" under "data", the first wheel is hidden, but it keeps a
			// selection and is still read on confirm.
			if("2".equals(data)){
				wlv1.setVisibility(View.GONE);
			}
		}
		if(bigIntent.hasExtra("dat")){
			// The "dat" extra only labels tv_default and does not preset any wheel.
			defaultvalue = bigIntent.getStringExtra("dat");
			tv_default.setText(defaultvalue);
		}
		// A single adapter instance over StringUtil.nums backs all three wheels.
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
		wlv1.setScrollCycle(true);
		wlv2.setScrollCycle(true);
		wlv3.setScrollCycle(true);
	}

}
