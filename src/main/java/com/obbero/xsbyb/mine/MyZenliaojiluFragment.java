/*
 * Lists, page by page, the dates and record categories kept for the fid set with setFid, and opens
 * a category's entries on tap. refresh and pull-down restart at page 1 with an emptied list;
 * pull-up asks for the next page. Each reply's "list" is appended to the same datas list the
 * adapter shows. Success and failure replies both end a running pull animation.
 */
package com.obbero.xsbyb.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbero.bean.DataBean;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utils.PullToRefreshViewUtils;
import com.obbero.xsbyb.BaseFragment;
import com.obbero.xsbyb.MyApplication;
import com.obbero.xsbyb.MyClicker;
import com.obbero.xsbyb.R;
import com.obbero.xsbyb.adapter.ZenLiaoJiLuAdapter;
import com.obbero.xsbyb.jiahao.TwoItemActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * 诊疗记录：某用户每天记录的类别，点击类别查看当天该类别的记录
 */
public class MyZenliaojiluFragment extends BaseFragment implements MyClicker {
	private PullToRefreshListView ptrListView;
	private ListView lvData;
	private ZenLiaoJiLuAdapter adapter;
	private ArrayList<HashMap<String, Object>> datas;
	/**
	 * Sent as fid in every request and passed on to the category screen. setFid has to run before
	 * the first request, or String.format puts "null" into the URL.
	 */
	private String fid;
	private int page = 1;

	public void setFid(String fid) {
		this.fid = fid;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated and loaded only once. A later call returns the kept view after
		// detaching it from its old parent, because a view can have only one parent when the
		// container adds it again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_zenliaojilu, null);
			initView();
			initListener();
			initData();
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	private void initView() {
		ptrListView = (PullToRefreshListView) rootView.findViewById(R.id.prlv_content);
		PullToRefreshViewUtils.setText(ptrListView, getActivity(), PullToRefreshViewUtils.BOTH);
		lvData = ptrListView.getRefreshableView();
	}

	private void initListener() {
		ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Page 1 is loaded by refresh, so the first pull-up asks for page 2.
				page = page + 1;
				get_course_disease_zong();
			}
		});
	}

	private void initData() {
		datas = new ArrayList<HashMap<String, Object>>();
		adapter = new ZenLiaoJiLuAdapter(getActivity(), datas, this);
		lvData.setAdapter(adapter);
		refresh();
	}

	public void refresh() {
		// Page and list are reset together, so the reply for page 1 lands in an empty list rather
		// than after older rows.
		page = 1;
		datas.clear();
		get_course_disease_zong();
	}

	/**
	 * 获取诊疗记录的日期及类别
	 */
	private void get_course_disease_zong() {
		showWaitDialog();
		// uid and token come from the signed-in user; page is sent as text, so page 3 goes out as
		// "3".
		String url = String.format("https://www.service.example/index.php?r=default/course/get_course_disease_zong&uid=%1$s&token=%2$s&page=%3$s&fid=%4$s",
				application.getUserinfobean().getUser_id(), application.getUserinfobean().getToken(), String.valueOf(page), fid);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, getActivity(), url, map, this,
				MyApplication.getRequestQueue(getActivity()), HttpStaticApi.HTTP_GET_COURSE_DISEASE_ZONG);
	}

	@Override
	public void myClick(View view, int type) {
		// Type 1 comes from the adapter for a tapped category. The view's tag must be a DataBean,
		// which is handed on together with fid.
		switch (type) {
		case 1:// 点击某天的类别
			Intent i = new Intent(getActivity(), TwoItemActivity.class);
			i.putExtra("data", (DataBean) view.getTag());
			i.putExtra("fid", fid);
			startActivity(i);
			break;
		default:
			break;
		}
	}

	@Override
	public void myLongClick(View view, int type) {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void backSuccessHttp(String info, int method) {
		super.backSuccessHttp(info, method);
		// The pull is finished before the method is checked, so any reply ends a pull in progress.
		if (ptrListView.isRefreshing()) {
			ptrListView.onRefreshComplete();
		}
		switch (method) {
		case HttpStaticApi.HTTP_GET_COURSE_DISEASE_ZONG:
			try {
				ArrayList<HashMap<String, Object>> smalldatas = (ArrayList<HashMap<String, Object>>) ParserUtil
						.parserGet_course_disease_zong(info).getSerializable("list");
				// A missing or empty page adds nothing and leaves the adapter untouched; a parse
				// error is only logged.
				if (smalldatas != null && smalldatas.size() > 0) {
					datas.addAll(smalldatas);
					adapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void backFailureHttp(String data, int method) {
		super.backFailureHttp(data, method);
		if (ptrListView.isRefreshing()) {
			ptrListView.onRefreshComplete();
		}
	}
}
