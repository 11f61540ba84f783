/*
 * Shows a pull-to-refresh list of doctors through DoctorAdapter, using the same activity_search
 * layout as SearchActivity. Both refresh callbacks and the last-item listener have empty bodies,
 * and tv_finish closes the screen. initViews runs first because initData and initListener use the
 * views it finds.
 */
package com.obbero.xsbyb.find;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbero.utils.Constant;
import com.obbero.utils.PullToRefreshViewUtils;
import com.obbero.utils.ToastUtil;
import com.obbero.xsbyb.BaseActivity;
import com.obbero.xsbyb.R;
import com.obbero.xsbyb.adapter.DoctorAdapter;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi") 
public class SearchDoctorActivity extends BaseActivity {
	private TextView tv_finish;
	private ListView lvData;
	/**
	 * Row maps of strings; this same list object is handed to DoctorAdapter in initData.
	 */
	private ArrayList<HashMap<String,String>> datas;
	private DoctorAdapter adapter;
	private PullToRefreshListView ptrListView;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initViews();
		initData();
		initListener();
	}

	private void initData() {
		datas = new ArrayList<HashMap<String,String>>();
		adapter = new DoctorAdapter(this, datas);
		lvData.setAdapter(adapter);
	}

	private void initViews() {
		ptrListView = (PullToRefreshListView) findViewById(R.id.prlv_content);
		PullToRefreshViewUtils.setText(ptrListView, this, PullToRefreshViewUtils.BOTH);
		// The inner ListView of the pull-to-refresh widget, which receives the adapter and the row
		// clicks.
		lvData=ptrListView.getRefreshableView();
		tv_finish = (TextView) findViewById(R.id.tv_finish);
	}

	private void initListener() {
		// A single-callback listener: pull-down and pull-up both arrive in onRefresh.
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
				// Position 0 is skipped. Any other row opens ZiXunDetailActivity with the fixed
				// Constant.IV_DATAFIVE URL and toasts the position, e.g. "2".
				if(arg2>0){
					Intent intent=new Intent(SearchDoctorActivity.this, ZiXunDetailActivity.class);
					intent.putExtra(Constant.URL, Constant.IV_DATAFIVE);
					startActivity(intent);
					ToastUtil.makeShortText(SearchDoctorActivity.this, arg2+"");
				}
			}
		});
		tv_finish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

}
