/*
 * Shows a pull-to-refresh list of meetings through MeetingAdapter, with a city picker in the title
 * bar. onCreate runs initViews first because initData and initListener use the views and popup it
 * creates. Tapping the right title text drops a popup list of StringUtil.province below it, and
 * picking an entry writes that name back into the title text and closes the popup. Tapping a list
 * row past position 0 opens MeetingDetailActivity.
 */
package com.obbero.xsbyb.find;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbero.utils.PullToRefreshViewUtils;
import com.obbero.utils.StringUtil;
import com.obbero.utils.ToastUtil;
import com.obbero.utils.Tools;
import com.obbero.xsbyb.BaseActivity;
import com.obbero.xsbyb.R;
import com.obbero.xsbyb.adapter.MeetingAdapter;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi") 
public class MeetingActivity extends BaseActivity {
	private ListView lvData;
	/**
	 * Row maps for the meeting list; this same list object is handed to MeetingAdapter in
	 * initData.
	 */
	private ArrayList<HashMap<String,String>> datas;
	private MeetingAdapter adapter;
	private TextView tvRight;
	private PopupWindow pw;
	private View pwview;
	private ArrayAdapter<String> cityAdapter;
	private ListView lv_citys;
	private PullToRefreshListView ptrListView;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meeting);
		setTitle(R.string.meeting, true, TITLE_TYPE_IMG, R.drawable.left_back, true, TITLE_TYPE_TEXT, R.string.kong);
		initViews();
		initData();
		initListener();
		registerBack();
	}

	private void initData() {
		datas = new ArrayList<HashMap<String,String>>();
		adapter = new MeetingAdapter(this, datas);
		lvData.setAdapter(adapter);
		// The title text starts as 北京 until a city is chosen from the popup.
		tvRight.setText("北京");
	}

	private void initViews() {
		tvRight = (TextView) findViewById(R.id.tv_title_right);
		ptrListView = (PullToRefreshListView) findViewById(R.id.prlv_content);
		PullToRefreshViewUtils.setText(ptrListView, this, PullToRefreshViewUtils.BOTH);
		// The inner ListView of the pull-to-refresh widget; the adapter and row clicks are set on
		// it, not on the wrapper.
		lvData=ptrListView.getRefreshableView();
		// Inflated without a parent because it becomes the popup's content rather than part of
		// this layout.
		pwview = LayoutInflater.from(this).inflate(R.layout.pw_citys, null);
		lv_citys = (ListView) pwview.findViewById(R.id.lv_citys);
		cityAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, StringUtil.province);
		lv_citys.setAdapter(cityAdapter);
		pw = Tools.getPopupWindow(this, pwview, android.R.color.transparent);
		// The popup sizes itself to its content, replacing whatever size the helper gave it.
		pw.setWidth(LayoutParams.WRAP_CONTENT);
		pw.setHeight(LayoutParams.WRAP_CONTENT);
	}

	private void initListener() {
		ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}
		});
		ptrListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
			}
		});
		lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position 0 does nothing; positions 1 and up open the detail screen and toast the
				// position number, e.g. tapping position 3 shows "3".
				if(arg2>0){
					Intent intent=new Intent(MeetingActivity.this, MeetingDetailActivity.class);
					startActivity(intent);
					ToastUtil.makeShortText(MeetingActivity.this, arg2+"");
				}
			}
		});
		lv_citys.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The city adapter is built over this same array, so the clicked position indexes
				// it directly: position 0 gives province[0].
				tvRight.setText(StringUtil.province[arg2]);
				StringUtil.dismiss(pw);
			}
		});
		tvRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup appears anchored below the tapped title text.
				pw.showAsDropDown(v);
			}
		});
	}

}
