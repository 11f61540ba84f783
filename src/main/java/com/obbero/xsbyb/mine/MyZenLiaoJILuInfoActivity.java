/*
 * Shows the sub-items of one treatment record as a read-only list. The intent carries the record
 * item, whose object holds the sub-items, and a map of recorded values keyed by each sub-item's
 * hide field. Values are copied onto the matching sub-items before the adapter is built. Tapping a
 * row whose value is a picture address opens the picture viewer.
 */
package com.obbero.xsbyb.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obbero.bean.BingChengBean;
import com.obbero.utils.StringUtil;
import com.obbero.xsbyb.BaseActivity;
import com.obbero.xsbyb.R;
import com.obbero.xsbyb.ViewPagerActivity;
import com.obbero.xsbyb.adapter.AddBingChengAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 诊疗记录详情：一组记录项（治疗记录、化验指标的子项）及其记录的值
 */
public class MyZenLiaoJILuInfoActivity extends BaseActivity {
	private ListView listView;
	private AddBingChengAdapter adapter;
	private ArrayList<BingChengBean> datas;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zenliaojiluinfo);
		Intent bigIntent = getIntent();
		HashMap<String, String> values = (HashMap<String, String>) bigIntent.getSerializableExtra("data");
		// The "child" extra is required: its name becomes the screen title, so a missing extra
		// fails here.
		BingChengBean child = (BingChengBean) bigIntent.getSerializableExtra("child");
		setTitle(child.name, true, TITLE_TYPE_IMG, R.drawable.left_back, false, 0, R.string.kong);
		registerBack();

		datas = new ArrayList<BingChengBean>();
		// The list holds the same bean objects as child.object, so the loop below writes value
		// onto them. An object that is not a list leaves the screen empty.
		if (child.object instanceof ArrayList) {
			datas.addAll((ArrayList<BingChengBean>) child.object);
		}
		for (BingChengBean bcb : datas) {
			if (values != null && values.containsKey(bcb.hide)) {
				bcb.value = values.get(bcb.hide);
			}
		}
		listView = (ListView) findViewById(R.id.lv_content);
		adapter = new AddBingChengAdapter(this, datas, 2);
		adapter.setShowArrow(false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String value = datas.get(position).value;
				// 图片项：查看图片
				if (!StringUtil.isEmpty(value) && value.startsWith("http://")) {
					Intent intent = new Intent(MyZenLiaoJILuInfoActivity.this, ViewPagerActivity.class);
					// A value made of two comma-separated picture addresses becomes a two-entry
					// list for the viewer, which opens at entry "0", passed as a string.
					intent.putStringArrayListExtra("list", new ArrayList<String>(Arrays.asList(value.split(","))));
					intent.putExtra("position", "0");
					startActivity(intent);
				}
			}
		});
	}
}
