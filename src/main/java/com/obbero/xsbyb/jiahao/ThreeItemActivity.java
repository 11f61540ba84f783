/*
 * Shows a titled list with a remark field under a save action. onCreate binds the views, attaches
 * the adapter field to the list and sets a fixed title; the item listener does nothing. Save
 * finishes without setting a result. onActivityResult reacts only to RESULT_OK, by showing a toast
 * chosen by the request code.
 */
package com.obbero.xsbyb.jiahao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obbero.utils.ToastUtil;
import com.obbero.xsbyb.BaseActivity;
import com.obbero.xsbyb.R;
import com.obbero.xsbyb.adapter.AddBingChengAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 单选多选跳转界面
 */
public class ThreeItemActivity extends BaseActivity {
	private ListView listView;
	private TextView tvTitle;
	private EditText et_beizhu;
	private ArrayList<HashMap<String, Object>> datas;
	private AddBingChengAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_danxuan);
		this.setTitle(R.string.kong, true, TITLE_TYPE_IMG,
				R.drawable.left_back, true, TITLE_TYPE_TEXT, R.string.save);
		initViews();
		initData();
		initListener();
		registerBack();
		rightDo();
	}

	@Override
	protected void rightDoWhat() {
		super.rightDoWhat();
		// Finishing without setResult leaves the caller with RESULT_CANCELED and no data.
		this.finish();
	}

	private void initListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
	}

	private void initData() {
		listView.setAdapter(adapter);
		tvTitle.setText("病史");
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.lv_content);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		et_beizhu = (EditText) findViewById(R.id.et_beizhuinfo);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes 200 to 600 each only show a toast naming the returned kind. Other codes and any
		// cancelled result fall through silently.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 200:
				ToastUtil.makeShortText(this, "上传影像图片");
				break;
			case 300:
				ToastUtil.makeShortText(this, "多选");
				break;
			case 400:
				ToastUtil.makeShortText(this, "单选");
				break;
			case 500:
				ToastUtil.makeShortText(this, "输入");
				break;
			case 600:
				ToastUtil.makeShortText(this, "症状");
				break;

			default:
				break;
			}
		}
		// super is called after the switch for every result, handled or not.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
