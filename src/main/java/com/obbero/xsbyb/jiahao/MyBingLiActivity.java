/*
 * Builds a fixed two-level list of medical-record categories in memory and shows it in an
 * expandable list. initData fills the groups and children, then hands them to MyBingliAdapter
 * before attaching it to the list found in initViews. Any child tap opens ThreeItemActivity,
 * whichever child it was; nothing is fetched from the network.
 */
package com.obbero.xsbyb.jiahao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.obbero.bean.ChildItem;
import com.obbero.bean.GroupItem;
import com.obbero.customview.AnimatedExpandableListView;
import com.obbero.xsbyb.BaseActivity;
import com.obbero.xsbyb.R;
import com.obbero.xsbyb.adapter.MyBingliAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的病历
 * 
 *
 */
public class MyBingLiActivity extends BaseActivity implements View.OnClickListener {

	private AnimatedExpandableListView listView;
	private MyBingliAdapter adapter;
	private Intent bigIntent;
	private List<GroupItem> items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mybingli);
		setTitle(R.string.mybingli, true, TITLE_TYPE_IMG, R.drawable.left_back, true, TITLE_TYPE_TEXT,
				R.string.kong);
		initViews();
		initData();
		initListener();
		registerBack();
	}
	private void initListener() {
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// No group or child position is passed on, so all eight children open the same
				// screen; returning true marks the click as handled.
				openActivity(ThreeItemActivity.class);
				return true;
			}
		});
	}
	private void initData() {
		bigIntent = getIntent();
		items = new ArrayList<GroupItem>();
		GroupItem item = null;
		ChildItem child = null;
		// The outer index picks one of four groups. Each inner loop bound equals that group's
		// child count: 4, 1, 1 and 2, giving eight children.
		for (int i = 0; i < 4; i++) {
			switch (i) {
			case 0:
				item = new GroupItem();
				item.title = "影像检查";
				for (int j = 0; j < 4; j++) {
					switch (j) {
					case 0:
						child = new ChildItem();
						child.title = "磁共振";
						child.hint = "";
						break;
					case 1:
						child = new ChildItem();
						child.title = "CT/PET-CT";
						child.hint = "";
						break;
					case 2:
						child = new ChildItem();
						child.title = "钼钯";
						child.hint = "";
						break;
					case 3:
						child = new ChildItem();
						child.title = "超声";
						child.hint = "";
						break;
					}
					// Every j within the loop bound has a case, so each pass adds a fresh
					// ChildItem rather than reusing the previous one.
					item.items.add(child);
				}
				items.add(item);
				break;
			case 1:
				item = new GroupItem();
				item.title = "病史";
				for (int j = 0; j < 1; j++) {
					switch (j) {
					case 0:
						child = new ChildItem();
						child.title = "病史";
						child.hint = "";
						break;
					}
					item.items.add(child);
				}
				items.add(item);
				break;
			case 2:
				item = new GroupItem();
				item.title = "常规指标";
				for (int j = 0; j < 1; j++) {
					switch (j) {
					case 0:
						child = new ChildItem();
						child.title = "常规指标";
						child.hint = "";
						break;
					}
					item.items.add(child);
				}
				items.add(item);
				break;
			case 3:
				item = new GroupItem();
				item.title = "化验指标";
				for (int j = 0; j < 2; j++) {
					switch (j) {
					case 0:
						child = new ChildItem();
						child.title = "肝肾功能";
						child.hint = "";
						break;
					case 1:
						child = new ChildItem();
						child.title = "肿瘤指标";
						child.hint = "";
						break;
					}
					item.items.add(child);
				}
				items.add(item);
				break;

			default:
				break;
			}
		}
		// The adapter gets the finished list before it is attached to the view.
		adapter = new MyBingliAdapter(MyBingLiActivity.this);
		adapter.setData(items);
		listView.setAdapter(adapter);
	}
	private void initViews() {
		listView = (AnimatedExpandableListView) findViewById(R.id.aelv_content);
		// Replaces the default expand arrow with the selector drawable.
		listView.setGroupIndicator(getResources().getDrawable(R.drawable.expandablelistviewselector)); 
	}
	@Override
	public void onClick(View v) {
		// No view registers this listener, so every id falls to default.
		switch (v.getId()) {
		default:
			break;
		}
	}
}
