/*
 * Shows a pull-to-refresh list of NotifyBean entries fetched from the friend inform endpoint with
 * type 2, and opens DongtaiDetailActivity for a tapped entry. The root view is built once and
 * cached, so the list, the adapter and the first request are set up only on the first
 * onCreateView. A pull clears the list and requests again. backSuccessHttp appends the parsed
 * inform_list to the shared datas list and stops the refresh indicator, which backFailureHttp also
 * stops.
 */
package com.obbero.xsbyb.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbero.bean.NotifyBean;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utils.PullToRefreshViewUtils;
import com.obbero.xsbyb.BaseFragment;
import com.obbero.xsbyb.MyApplication;
import com.obbero.xsbyb.R;
import com.obbero.xsbyb.adapter.LookTwoAdapter;
import com.obbero.xsbyb.look.DongtaiDetailActivity;

import java.util.ArrayList;

import org.json.JSONException;

public class LookTwoFragment extends BaseFragment {

	private ListView listView;
	private LookTwoAdapter adapter;
	private ArrayList<NotifyBean> datas;
	private PullToRefreshListView plistview;
	private NotifyBean nb;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated once and reused when the fragment's view is recreated, such as
		// after a tab switch. A View may have only one parent, so a cached view still attached to
		// its old container is detached before it is returned.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_xlv, null);
			// initView must run first, because initListener and initData use the plistview and
			// listView it assigns.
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

	private void initData() {
		datas = new ArrayList<NotifyBean>();
		adapter = new LookTwoAdapter(getActivity(), datas);
		listView.setAdapter(adapter);
		inform();
	}

	private void initListener() {
		plistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing before the request makes the appended response replace the old rows
				// rather than add to them.
				datas.clear();
				adapter.notifyDataSetChanged();
				inform();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Position 0 is not treated as a data row, so positions are shifted by one:
				// tapping position 3 opens datas.get(2).
				if (arg2 > 0) {
					nb = datas.get(arg2 - 1);
					Intent ii = new Intent(getActivity(), DongtaiDetailActivity.class);
					ii.putExtra("id", nb.getType_id());
					startActivity(ii);
				}
			}
		});
	}

	private void initView() {
		plistview = (PullToRefreshListView) rootView.findViewById(R.id.prlv_content);
		listView = plistview.getRefreshableView();
		PullToRefreshViewUtils.setText(plistview, getActivity(), PullToRefreshViewUtils.PULL_DOWN);
	}

	/**
	 * 最新动态
	 */
	private void inform() {
		showWaitDialog();
		String url = String.format(
		        "https://www.api.example/index.php?r=default/friend/inform&uid=%1$s&token=%2$s&type=%3$s",
		        application.getUserinfobean().getUser_id(), application.getUserinfobean().getToken(), "2");
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, getActivity(), url, map, this,
		        MyApplication.getRequestQueue(getActivity()), HttpStaticApi.HTTP_INFORM);
	}

	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		// The indicator is stopped for every successful response, whatever method it answers.
		if (plistview.isRefreshing()) {
			plistview.onRefreshComplete();
		}
		switch (method) {
			case HttpStaticApi.HTTP_INFORM:
				try {
					ArrayList<NotifyBean> smalllist = (ArrayList<NotifyBean>) ParserUtil.parserInform(data)
					        .getSerializable("inform_list");
					// Results are appended, not replaced; callers clear datas first when they want
					// a fresh list.
					datas.addAll(smalllist);
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
		}
	}

	@Override
	public void backFailureHttp(String data, int method) {
		super.backFailureHttp(data, method);
		if (plistview.isRefreshing()) {
			plistview.onRefreshComplete();
		}
	}
}
