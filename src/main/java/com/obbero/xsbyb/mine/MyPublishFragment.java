/*
 * Lists the posts for the did set through setDid, ten per page. Pulling down reloads from page 1
 * and pulling up appends the next page. refresh and the pull-up handler both end in my_send, and
 * backSuccessHttp appends its reply to datas. setDid must be called before the view is first
 * built, because initData starts the first request with whatever did holds then. Tapping an item
 * opens DongtaiDetailActivity with the post's id and rid and type "1".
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
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utils.PullToRefreshViewUtils;
import com.obbero.xsbyb.BaseFragment;
import com.obbero.xsbyb.MyApplication;
import com.obbero.xsbyb.MyClicker;
import com.obbero.xsbyb.R;
import com.obbero.xsbyb.adapter.MyPublishAdapter;
import com.obbero.xsbyb.look.DongtaiDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * 发表的：某用户发布的动态，下拉刷新，上拉加载更多
 */
public class MyPublishFragment extends BaseFragment implements MyClicker {
	private PullToRefreshListView ptrListView;
	private ListView lvData;
	private MyPublishAdapter adapter;
	private ArrayList<HashMap<String, Object>> datas;
	private String did;
	/**
	 * The page last requested: reset to 1 by refresh and raised by one on each pull up.
	 */
	private int page = 1;

	public void setDid(String did) {
		this.did = did;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views, listeners and the first load happen only on the first call; later calls reuse the
		// cached root.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_mypublish, null);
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
		// BOTH matches the two pull handlers registered in initListener.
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
				// The page is raised before the request, so the first pull up asks for page 2.
				page = page + 1;
				my_send();
			}
		});
	}

	private void initData() {
		datas = new ArrayList<HashMap<String, Object>>();
		adapter = new MyPublishAdapter(getActivity(), datas, this);
		lvData.setAdapter(adapter);
		refresh();
	}

	public void refresh() {
		page = 1;
		// Cleared before the request because replies are always appended; otherwise a reload would
		// duplicate page 1.
		datas.clear();
		my_send();
	}

	/**
	 * 获取该用户发布的动态
	 */
	private void my_send() {
		showWaitDialog();
		String url = String.format("https://www.app-server.example/index.php?r=default/my/my_send&uid=%1$s&token=%2$s&did=%3$s&num=10&page=%4$s",
				application.getUserinfobean().getUser_id(), application.getUserinfobean().getToken(), did, String.valueOf(page));
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, getActivity(), url, map, this,
				MyApplication.getRequestQueue(getActivity()), HttpStaticApi.HTTP_MY_SEND);
	}

	@Override
	public void myClick(View view, int type) {
		switch (type) {
		case 0:// 点击item进入动态详情
			@SuppressWarnings("unchecked")
			HashMap<String, Object> selectMap = (HashMap<String, Object>) view.getTag();
			Intent i = new Intent(getActivity(), DongtaiDetailActivity.class);
			// Appending "" turns the stored objects into strings; a missing key becomes the text
			// "null".
			i.putExtra("id", selectMap.get("id") + "");
			i.putExtra("rid", selectMap.get("rid") + "");
			i.putExtra("type", "1");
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
		// Stops the pull spinner for any response, whatever request it answers.
		if (ptrListView.isRefreshing()) {
			ptrListView.onRefreshComplete();
		}
		switch (method) {
		case HttpStaticApi.HTTP_MY_SEND:
			try {
				ArrayList<HashMap<String, Object>> smalldatas = (ArrayList<HashMap<String, Object>>) ParserUtil
						.parserMySend(info).getSerializable("my_send");
				// Rows are appended only when the page has items, so an empty last page leaves the
				// list unchanged.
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
		// The spinner is stopped on failure too, or the pull would stay in its refreshing state.
		if (ptrListView.isRefreshing()) {
			ptrListView.onRefreshComplete();
		}
	}
}
