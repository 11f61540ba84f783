/*
 * Shows a doctor screen with two tabs, each backed by its own pull-to-refresh list, only one of
 * which is visible at a time. The field tab (0 or 1) is set by tapping rl_one or rl_two and
 * decides which list setTab shows, what the right title text says and which screen rightDoWhat
 * opens. Both lists are built in initData over the same datas list, which the code here never
 * fills. Tapping a row other than position 0 opens a detail screen and shows the position in a
 * toast.
 */
package com.obbero.xsbyb.find;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbero.utils.PullToRefreshViewUtils;
import com.obbero.utils.StringUtil;
import com.obbero.utils.ToastUtil;
import com.obbero.xsbyb.BaseActivity;
import com.obbero.xsbyb.R;
import com.obbero.xsbyb.adapter.DoctorAdapter;
import com.obbero.xsbyb.contact.DoctorInfoActivity;
import com.obbero.xsbyb.look.PublishTieziActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 医生汇
 * 
 */
@SuppressLint("NewApi")
public class DoctorActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 全部医生
	 */
	private PullToRefreshListView ptrListView;
	private PullToRefreshListView ptrListView2;
	/**
	 * 内层listview
	 */
	private ListView lvData;
	private ListView lvData2;
	/**
	 * 空白内容数据
	 */
	private ArrayList<HashMap<String, String>> datas;
	/**
	 * 适配器
	 */
	private DoctorAdapter adapter;
	private DoctorAdapter adapter2;
	private TextView tv_alldoctor;
	private TextView tv_guanzhudoctor;
	private ImageView iv_orangeone;
	private ImageView iv_orangetwo;
	private TextView tvRight;
	/**
	 * 0 means the all-doctors tab and 1 the followed-doctors tab; as an int field it starts at 0.
	 */
	private int tab;
	private RelativeLayout rl_one;
	private RelativeLayout rl_two;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor);
		// The starting right text matches tab 0, whose right action opens the doctor search.
		setTitle(R.string.doctorhui, true, TITLE_TYPE_IMG, R.drawable.left_back,
				true, TITLE_TYPE_TEXT, R.string.chazhao);
		/**
		 * 初始化view
		 */
		initViews();
		/**
		 * 适配器加载
		 */
		initData();
		initListener();
		registerBack();
		rightDo();
	}

	@Override
	protected void rightDoWhat() {
		// Any value other than 0 or 1 does nothing.
		switch (tab) {
		case 0: // 0是全部医生
			openActivity(SearchDoctorActivity.class);
			break;
		case 1: // 1是关注医生
			openActivity(PublishTieziActivity.class);
			break;
		}
	}

	/**
	 * 加载适配器
	 */
	private void initData() {
		// A single list backs both adapters, so a change to datas affects both lists.
		datas = new ArrayList<HashMap<String, String>>();
		adapter = new DoctorAdapter(DoctorActivity.this, datas);
		lvData.setAdapter(adapter);
		adapter2 = new DoctorAdapter(DoctorActivity.this, datas);
		lvData2.setAdapter(adapter);
	}

	/**
	 * 初始化view
	 */
	private void initViews() {
		tvRight = (TextView) findViewById(R.id.tv_title_right);
		rl_one = (RelativeLayout) findViewById(R.id.rl_one);
		rl_two = (RelativeLayout) findViewById(R.id.rl_two);
		tv_alldoctor = (TextView) findViewById(R.id.tv_alldoctor);
		tv_guanzhudoctor = (TextView) findViewById(R.id.tv_guanzhudoctor);
		iv_orangeone = (ImageView) findViewById(R.id.iv_orangeone);
		iv_orangetwo = (ImageView) findViewById(R.id.iv_orangetwo);
		/**
		 * 外层prlisView
		 */
		ptrListView = (PullToRefreshListView) findViewById(R.id.prlv_content);
		PullToRefreshViewUtils.setText(ptrListView, DoctorActivity.this, PullToRefreshViewUtils.BOTH);
		/**
		 * 内层listview
		 */
		lvData = ptrListView.getRefreshableView();
		/**
		 * 外层prlisView
		 */
		ptrListView2 = (PullToRefreshListView) findViewById(R.id.prlv_content2);
		PullToRefreshViewUtils.setText(ptrListView2, DoctorActivity.this, PullToRefreshViewUtils.BOTH);
		/**
		 * 内层listview
		 */
		lvData2 = ptrListView2.getRefreshableView();
	}

	private void initListener() {
		ptrListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}
				});
		ptrListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
			}
		});
		lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is ignored; any other row opens DoctorInfoActivity with no extras and
				// shows the tapped position as a toast, e.g. "3".
				if (position > 0) {
					Intent intent = new Intent(DoctorActivity.this,
							DoctorInfoActivity.class);
					startActivity(intent);
					ToastUtil.makeShortText(DoctorActivity.this, position + "");
				}
			}
		});
		ptrListView2
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {

			}
		});
		ptrListView2.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
			}
		});
		lvData2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same rule as the first list, but this one opens MeetingDetailActivity.
				if (position > 0) {
					Intent intent = new Intent(DoctorActivity.this,
							MeetingDetailActivity.class);
					startActivity(intent);
					ToastUtil.makeShortText(DoctorActivity.this, position + "");
				}
			}
		});
		rl_one.setOnClickListener(this);
		rl_two.setOnClickListener(this);
	}

	/**
	 * Switches icons, text colors, the orange underline and the visible list to match tab; the
	 * hidden list is set to GONE so it takes no space, while the underline that is not in use is
	 * only INVISIBLE and keeps its space.
	 */
	private void setTab() {
		switch (tab) {
		case 0:
			StringUtil.setDrawbleLeft(DoctorActivity.this, tv_alldoctor,
					R.drawable.alldoctor);
			StringUtil.setDrawbleLeft(DoctorActivity.this, tv_guanzhudoctor,
					R.drawable.graycollect);
			tv_alldoctor.setTextColor(getResources().getColor(R.color.orange));
			tv_guanzhudoctor.setTextColor(getResources()
					.getColor(R.color.graytwo));
			iv_orangeone.setVisibility(View.VISIBLE);
			iv_orangetwo.setVisibility(View.INVISIBLE);
			ptrListView.setVisibility(View.VISIBLE);
			ptrListView2.setVisibility(View.GONE);
			break;
		case 1:
			StringUtil.setDrawbleLeft(DoctorActivity.this, tv_alldoctor,
					R.drawable.alldoctorgray);
			StringUtil.setDrawbleLeft(DoctorActivity.this, tv_guanzhudoctor,
					R.drawable.collect);
			tv_alldoctor.setTextColor(getResources().getColor(R.color.graytwo));
			tv_guanzhudoctor
					.setTextColor(getResources().getColor(R.color.orange));
			iv_orangeone.setVisibility(View.INVISIBLE);
			iv_orangetwo.setVisibility(View.VISIBLE);
			ptrListView.setVisibility(View.GONE);
			ptrListView2.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_one:
			tab = 0;
			// The right title text changes together with tab, so it matches what rightDoWhat
			// will open.
			tvRight.setText("查找");
			setTab();
			break;
			
		// Tab 1 changes the right text to "发布", matching PublishTieziActivity in rightDoWhat.
		case R.id.rl_two:
			tab = 1;
			tvRight.setText("发布");
			setTab();
			break;
		}
	}
}
