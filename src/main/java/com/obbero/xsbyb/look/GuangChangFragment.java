/*
 * Lists square posts fetched page by page from a remote endpoint and appends them to the list
 * behind GuangChangAdapter. ring_invitation_list sends a GET request tagged
 * HTTP_RING_INVITATION_LIST. backSuccessHttp then ends any pull animation and appends the parsed
 * invitation list to datas. Pulling down reloads from page 1 through refresh, and pulling up
 * raises page and requests the next one. refresh is public so LookFragment can reload the list
 * after a post is published.
 */
package com.obbero.xsbyb.look;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utils.PullToRefreshViewUtils;
import com.obbero.xsbyb.BaseFragment;
import com.obbero.xsbyb.MyApplication;
import com.obbero.xsbyb.MyClicker;
import com.obbero.xsbyb.R;
import com.obbero.xsbyb.adapter.GuangChangAdapter;
import com.obbero.xsbyb.find.SearchActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

@SuppressLint("NewApi")
public class GuangChangFragment extends BaseFragment implements OnClickListener, MyClicker{

	private TextView et_content;
	private View headerview;
	private ListView lvData;
	private PullToRefreshListView ptrListView;
	private ArrayList<HashMap<String, Object>> datas;
	private GuangChangAdapter adapter;
	/**
	 * This is the page number sent with each request. It starts at 1, refresh resets it to 1, and
	 * each pull-up raises it before asking.
	 */
	private int page = 1;
	/**
	 * Set each time the view is handed out and cleared in onDestroyView, so it is non-null only
	 * while this fragment has a view.
	 */
	public static GuangChangFragment instance;
	private String key = "";// 关键字
	/**
	 * This circle id is sent with every list request and is passed as the rid extra to the search
	 * and detail screens.
	 */
	private String rid = " 1 ";// 圈id
	/**
	 * Holds the row map of the last tapped item, read from the tapped view's tag.
	 */
	private HashMap<String, Object>  selectMap;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (null == rootView) {
			rootView =  inflater.inflate(R.layout.fragment_guangchang, null);
			headerview = inflater.inflate(R.layout.header_guangchang, null);
			initView();
			initListener();
			initData();
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		instance = this;
		return rootView;
	}
	/**
	 * 初始化加载数据
	 */
	private void initData() {
		datas = new ArrayList<HashMap<String,Object>>();
		adapter = new GuangChangAdapter(getActivity(),datas,this);
		// The header is added before setAdapter, the order older ListView versions require for
		// header views.
		lvData.addHeaderView(headerview);
		lvData.setAdapter(adapter);
		/** 加载广场数据 */
		ring_invitation_list();
	}

	private void initView() {
		instance = this;
		ptrListView = (PullToRefreshListView) rootView.findViewById(R.id.prlv_content);
		PullToRefreshViewUtils.setText(ptrListView, getActivity(), PullToRefreshViewUtils.BOTH);
		lvData = ptrListView.getRefreshableView();
		// et_content sits in the header, not in rootView, so it is looked up through headerview,
		// which must be inflated before initView runs.
		et_content = (TextView) headerview.findViewById(R.id.et_content);
	}

	private void initListener() {
		ptrListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refresh();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// page is raised before the request and never lowered. If a page comes back empty,
				// the next pull-up asks for the page after it.
				page ++;
				ring_invitation_list();
			}
		});
		headerview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			 Intent intent = new Intent(getActivity(), SearchActivity.class);
			 intent.putExtra("rid", rid);
			 startActivity(intent);
			}
		});
		// The text field gets the same handler as the header because a clickable child takes the
		// tap itself, so the header's listener would not fire for taps on it.
		et_content.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				intent.putExtra("rid", rid);
				startActivity(intent);
			}
		});
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		instance = null;
	}
	public void refresh() {
		// The list is emptied and redrawn before loading so that page 1 is not appended under
		// stale rows.
		page = 1;
		datas.clear();
		adapter.notifyDataSetChanged();
		ring_invitation_list();
	}
	@Override
	public void onClick(View arg0) {
		
	}
	@Override
	public void myClick(View view, int type) {
		switch (type) {
		case 2:
			 // The adapter stores each row's map as its view's tag. The id value is turned into a
			 // string, so an id of 42 becomes "42" and a missing id becomes "null".
			 selectMap = (HashMap<String, Object>) view.getTag();
			String id = "" + selectMap.get("id");
			Intent intent = new Intent(getActivity(), DongtaiDetailActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("rid", rid);
			intent.putExtra("type", "1");
			startActivity(intent);
			break;
		}
	}
	@Override
	public void myLongClick(View view, int type) {
		
	}
	/**  加载广场内容  **/
	private void ring_invitation_list() {
		showWaitDialog();
		// Asks for 10 items per page. Request code HTTP_RING_INVITATION_LIST is what backSuccessHttp uses to route the
		// reply.
		String url = String.format("https://www.api-server.example/index.php?r=default/ring/ring_invitation_list&token=%1$s&uid=%2$s&rid=%3$s&page=%4$s&num=10&digest=%5$s&name=%6$s",
				"", "", Uri.encode(rid), Uri.encode("   " + page + "  "), Uri.encode("     "), Uri.encode("      "));
		AnsynHttpRequest.requestGetOrPost(
				AnsynHttpRequest.GET, getActivity(), url, map, this, 
				MyApplication.getRequestQueue(getActivity()), HttpStaticApi.HTTP_RING_INVITATION_LIST);
	}
	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		// The pull indicator is stopped for any request code, before parsing, so it does not keep
		// spinning when the reply cannot be parsed.
		if(ptrListView.isRefreshing()){
			ptrListView.onRefreshComplete();
		}
		switch (method) {
		case HttpStaticApi.HTTP_RING_INVITATION_LIST:
			ArrayList<HashMap<String,Object>> datalist;
			try {
				// Reads the invitation entry of the parsed reply. A missing or empty page leaves
				// datas and the list unchanged.
				datalist = (ArrayList<HashMap<String,Object>>) ParserUtil.parserRing_invitation_list(data).getSerializable("invitation");
				if(null != datalist && datalist.size() > 0){
					datas.addAll(datalist);
					adapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}




}
