/*
 * Shows a pull-to-refresh list topped by a shared header, with an adapter that starts over an
 * empty list, and turns taps into screen changes. onCreateView builds the views, then the
 * listeners, then the data, in that order: initListener needs headerview and ptrListView from
 * initView, and initData needs lvData. Tapping the header opens SearchFenLeiActivity, and an
 * adapter callback of type 0 opens QuanziInfoActivity.
 */
package com.obbero.xsbyb.look;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbero.utils.PullToRefreshViewUtils;
import com.obbero.utils.ToastUtil;
import com.obbero.xsbyb.BaseFragment;
import com.obbero.xsbyb.MyClicker;
import com.obbero.xsbyb.R;
import com.obbero.xsbyb.adapter.TuijianQuanziAdapter;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi")
public class FenleiSearchFragment extends BaseFragment implements OnClickListener, MyClicker{

	private EditText et_content;
	private View headerview;
	private ListView lvData;
	private PullToRefreshListView ptrListView;
	ArrayList<HashMap<String, String>>datas;
	private TuijianQuanziAdapter adapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView is kept across view recreations, so only the first call inflates and wires
		// everything and later calls reuse the same tree.
		if (null == rootView) {
			rootView =  inflater.inflate(R.layout.fragment_fenleisearch, null);
			headerview = inflater.inflate(R.layout.header_guangchang, null);
			initView();
			initListener();
			initData();
		} else {
			// A reused rootView may still be attached to the container of an earlier view, and a
			// view can have only one parent, so it is detached before being returned.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}
	/**
	 * 初始化加载数据
	 */
	private void initData() {
		datas = new ArrayList<HashMap<String,String>>();
		adapter = new TuijianQuanziAdapter(getActivity(),datas,this);
		// The header is added before setAdapter, the order older ListView versions require for
		// header views.
		lvData.addHeaderView(headerview);
		lvData.setAdapter(adapter);
	}

	private void initView() {
		et_content = (EditText) rootView.findViewById(R.id.et_content);
		ptrListView = (PullToRefreshListView) rootView.findViewById(R.id.prlv_content);
		// BOTH sets the labels for pulling in either direction, and lvData is the inner ListView
		// that the pull view wraps.
		PullToRefreshViewUtils.setText(ptrListView, getActivity(), PullToRefreshViewUtils.BOTH);
		lvData = ptrListView.getRefreshableView();

	}

	private void initListener() {
		headerview.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), SearchFenLeiActivity.class);
			    startActivity(intent);
			}
		});
		ptrListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}
		});
		ptrListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
				ToastUtil.makeShortText(getActivity(), "setOnLastItemVisibleListener");
				
			}
		});
	}
	@Override
	public void onClick(View arg0) {
		
	}
	@Override
	public void myClick(View view, int type) {
		// Only type 0 is handled, and any other type does nothing.
		switch (type) {
		case 0:
			Intent intent = new Intent(getActivity(), QuanziInfoActivity.class);
			startActivity(intent);
			break;
		}
	}
	@Override
	public void myLongClick(View view, int type) {
		
	}



}
