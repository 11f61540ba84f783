/*
 * Searches ring invitations as the user types and pages through the results in a pull-to-refresh
 * list. Each non-empty edit or pull-down calls refresh, which resets to page 1, empties the list
 * and sends a GET request; pull-up asks for the next page. Replies are handled in backSuccessHttp
 * by request id, which appends the parsed invitations to datas, the list shared with
 * GuangChangAdapter. The adapter reports row clicks to myClick, which opens a post's detail screen
 * or the login screen.
 */
package com.obbero.xsbyb.find;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utils.Constant;
import com.obbero.utils.PullToRefreshViewUtils;
import com.obbero.utils.StringUtil;
import com.obbero.utils.ToastUtil;
import com.obbero.xsbyb.BaseActivity;
import com.obbero.xsbyb.MyApplication;
import com.obbero.xsbyb.MyClicker;
import com.obbero.xsbyb.R;
import com.obbero.xsbyb.adapter.GuangChangAdapter;
import com.obbero.xsbyb.login.LoginActivity;
import com.obbero.xsbyb.look.DongtaiDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

@SuppressLint("NewApi") 
public class SearchActivity extends BaseActivity implements MyClicker {
	/**
	 * The 1-based page number sent as the page parameter, alongside num=10 in the URL.
	 */
	private int page=1;
	private EditText et_content;
	private TextView tv_finish;
	private ListView lvData;
	private ArrayList<HashMap<String,Object>> datas;
	private GuangChangAdapter adapter;
	private Intent bigIntent;
	/**
	 * Optional rid extra from the starting intent, placed in the request URL.
	 */
	private String rid;
	private HashMap<String, Object> selectMap;
	private PullToRefreshListView ptrListView;
	/**
	 * Current search text. Each edit assigns a new String object, and the reply filter in
	 * ring_invitation_list relies on that.
	 */
	private String name="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initViews();
		initData();
		initListener();
	}

	private void initData() {
		bigIntent = getIntent();
		if(bigIntent.hasExtra("rid")){
			rid=bigIntent.getStringExtra("rid");
		}
		datas = new ArrayList<HashMap<String,Object>>();
		// The adapter gets this activity as its MyClicker, so clicks on its row views arrive in
		// myClick.
		adapter = new GuangChangAdapter(this, datas,this);
		lvData.setAdapter(adapter);
	}

	private void initViews() {
		ptrListView = (PullToRefreshListView) findViewById(R.id.prlv_content);
		PullToRefreshViewUtils.setText(ptrListView, this, PullToRefreshViewUtils.BOTH);
		lvData = ptrListView.getRefreshableView();
		tv_finish = (TextView) findViewById(R.id.tv_finish);
		et_content = (EditText) findViewById(R.id.et_content);
	}

	private void initListener() {
		ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page advances before the request, e.g. from 1 to 2, and is not stepped back
				// when that page comes back empty.
				page=page+1;
				ring_invitation_list();
			}
		});
		lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position 0 is ignored. Other rows open ZiXunDetailActivity with the fixed
				// Constant.IV_DATAFIVE URL, not row data, and toast the position.
				if(arg2>0){
					Intent intent=new Intent(SearchActivity.this, ZiXunDetailActivity.class);
					intent.putExtra(Constant.URL, Constant.IV_DATAFIVE);
					startActivity(intent);
					ToastUtil.makeShortText(SearchActivity.this, arg2+"");
				}
			}
		});
		tv_finish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		et_content.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				name=""+et_content.getText();
				// An empty box sends no request, so clearing the text leaves the last results on
				// screen.
				if(!StringUtil.isEmpty(name)){
					refresh();
				}
			}
		});
	}

	private void ring_invitation_list() {
		/**请求的网络连接**/
		String url=String.format("https://www.service.example/index.php?r=default/ring/ring_invitation_list&token=%1$s&uid=%2$s&rid=%3$s&page=%4$s&num=10&digest=%5$s&name=%6$s",
				"","",rid,page,"",Uri.encode(name));
		// The id HTTP_RING_INVITATION_LIST is passed back as method and must match the case in backSuccessHttp. Each
		// edit makes a new name, so a reply that comes after a later edit is dropped.
		final String asked=name;
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, this, url, map,
				new AnsynHttpRequest.ObserverCallBack() {
					@Override
					public void back(String data, int state, int what) {
						// This compares identity, not equals. A pull-up made after the same edit
						// captures the same object and passes. A reply for an earlier edit is
						// dropped even if its text matches: typing "a", then "ab", then deleting
						// back to "a" drops the first "a" reply.
						if(asked==name){
							SearchActivity.this.back(data, state, what);
						}
					}
				}, MyApplication.getRequestQueue(this),HttpStaticApi.HTTP_RING_INVITATION_LIST);
	}
	
	public void refresh(){
		// Resetting before the request makes new results start at page 1 and fill an emptied list
		// instead of being appended to old rows.
		page=1;
		datas.clear();
		adapter.notifyDataSetChanged();
		ring_invitation_list();
	}

	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		// Stops the refresh indicator on any reply, whether or not rows are found.
		if(ptrListView.isRefreshing()){
			ptrListView.onRefreshComplete();
		}
		switch (method) {
		case HttpStaticApi.HTTP_RING_INVITATION_LIST:
			try {
				// Takes the invitation list out of the parsed reply. A JSONException is printed
				// and leaves the list as it is.
				ArrayList<HashMap<String,Object>> datalist = (ArrayList<HashMap<String, Object>>) ParserUtil.parserRing_invitation_list(data).getSerializable("invitation");
				// Rows are appended, so page 2 lands after page 1. A null or empty result shows a
				// not-found toast and adds nothing.
				if (datalist != null && datalist.size() > 0) {
					datas.addAll(datalist);
					adapter.notifyDataSetChanged();
				} else {
					ToastUtil.makeShortText(this, "没有找到你要的信息");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		}
	}

	@Override
	public void myClick(View view, int type) {
		// Only type 2 is handled; other types do nothing.
		switch (type) {
		case 2:
			selectMap=(HashMap<String, Object>) view.getTag();
			// Prefixing "" turns a missing id into the text null rather than a null reference.
			String id=""+selectMap.get("id");
			Intent intent=new Intent(this, DongtaiDetailActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("rid", "1");
			intent.putExtra("type", "1");
			// The intent is built first but is started only for a logged-in user; otherwise the
			// login screen opens instead.
			if(application.getUserinfobean().isLogin()){
				startActivity(intent);
			}else{
				openActivity(LoginActivity.class);
			}
			break;

		}
	}

	@Override
	public void myLongClick(View view, int type) {
	}

}
