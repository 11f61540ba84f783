/*
 * Shows a paged list of posts for ring "6", fetched by GET ten at a time and appended to a list
 * that the adapter reads directly. Pull-down reloads from page 1; pull-up asks for the next page.
 * Both results arrive in backSuccessHttp or backFailureHttp, which stop the refresh indicator and
 * step the page back when a load fails. Tapping a post opens DongtaiDetailActivity. Logged-in
 * users can open PublishTieziActivity, and a successful return from it reloads the list.
 */
package com.obbero.xsbyb.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utils.PullToRefreshViewUtils;
import com.obbero.utils.ToastUtil;
import com.obbero.xsbyb.BaseActivity;
import com.obbero.xsbyb.MyApplication;
import com.obbero.xsbyb.MyClicker;
import com.obbero.xsbyb.R;
import com.obbero.xsbyb.adapter.GuangChangAdapter;
import com.obbero.xsbyb.look.DongtaiDetailActivity;
import com.obbero.xsbyb.look.GuangChangFragment;
import com.obbero.xsbyb.look.PublishTieziActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * 爱心堂
 * 
 */
public class AiXinTangActivity extends BaseActivity implements View.OnClickListener, MyClicker {
	private ImageView iv_back , iv_xiananxin;
	private TextView et_content;
	private PullToRefreshListView ptrListView;
	/**
	 * One-based page number sent in the URL. It is advanced before a load-more request and stepped
	 * back when that request fails.
	 */
	private int page = 1;
	private String key = "";
	private GuangChangAdapter adapter;
	/**
	 * Shared with the adapter; pages are appended in arrival order, so clearing it also clears the
	 * list on screen.
	 */
	private ArrayList<HashMap<String, Object>> datas;
	private ListView lvData;
	/**
	 * Item map of the last tapped post, read from the tapped view's tag.
	 */
	private HashMap<String, Object> selectMap;
	public static GuangChangFragment instance;
	/**
	 * Ring id sent with the list request and passed to the detail screen.
	 */
	private String rid = "6";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aixintang);

		// initViews must come first because initData attaches the adapter to lvData.
		initViews();
		//http集合
		initData();
		// 各种监听
		initListener();
	}

	private void initListener() {
		iv_back.setOnClickListener(this);
		iv_xiananxin.setOnClickListener(this);
		ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// For example, on page 3 a pull-up sends page=4; if that fails, the page goes back
				// to 3.
				page = page + 1;
				ring_invitation_list();
			}	
		});
	}

	/**
	 * The adapter holds this same list, so clearing it empties what it shows; the list is told at
	 * once and filled again when page 1 comes back.
	 */
	public void refresh() {
		page = 1;
		datas.clear();
		adapter.notifyDataSetChanged();
		ring_invitation_list();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The list and adapter exist before the first request, so backSuccessHttp always has
		// somewhere to append.
		datas = new ArrayList<HashMap<String,Object>>();
		adapter = new GuangChangAdapter(AiXinTangActivity.this, datas , this);
		lvData.setAdapter(adapter);
		ring_invitation_list();
	}

	/**
	 * 初始化布局
	 */
	private void initViews() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_xiananxin = (ImageView) findViewById(R.id.iv_xiananxin);
		ptrListView = (PullToRefreshListView) findViewById(R.id.prlv_content);
		PullToRefreshViewUtils.setText(ptrListView, AiXinTangActivity.this, PullToRefreshViewUtils.BOTH);
		lvData = ptrListView.getRefreshableView();
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_xiananxin:
			// Only logged-in users may publish; others just get a toast.
			if(application.getUserinfobean().isLogin()){
				Intent i = new Intent(this, PublishTieziActivity.class);
				i.putExtra("data", "6");
				i.putExtra("type", "1");
				// Request code 200 is what onActivityResult checks before refreshing.
				startActivityForResult(i, 200);
			}else{
				ToastUtil.makeShortText(AiXinTangActivity.this, R.string.notlogin);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * http
	 */
	private void ring_invitation_list(){
		// Token, uid, digest and name are sent empty; only rid and page vary. For example, page 2
		// gives "...&rid=6&page=2&num=10&digest=&name=".
		showWaitDialog();
		String uid = "";
		String token = "";
		String digest ="";
		String name="";
		String url=String.format("https://www.appserver.example/index.php?r=default/ring/ring_invitation_list&token=%1$s&uid=%2$s&rid=%3$s&page=%4$s&num=10&digest=%5$s&name=%6$s",
				token,uid,rid,page,digest,name);
		// HTTP_RING_INVITATION_LIST tags this request so backSuccessHttp can pick the matching case.
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, this, url, map,this, MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_RING_INVITATION_LIST);
	}


	@Override
	public void myClick(View view, int type) {
		// Type 2 is a post tap. The id is built by string concatenation, so a missing "id" entry
		// is sent as "null".
		switch (type) {
		case 2:
			selectMap = (HashMap<String, Object>) view.getTag();
			String id = "" + selectMap.get("id"); 
			Intent intent = new Intent(this , DongtaiDetailActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("rid",rid);
			intent.putExtra("type","1");
			startActivity(intent);
			break;
		}
	}

	@Override
	public void myLongClick(View view, int type) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when the publish screen reports success; cancelling leaves the list
		// untouched.
		if (requestCode == 200 && resultCode == RESULT_OK) {
			refresh();
		}
	}
	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		// Ends the pull indicator whatever the response holds.
		if (ptrListView.isRefreshing()) {
			ptrListView.onRefreshComplete();
		}
		switch (method) {
		case HttpStaticApi.HTTP_RING_INVITATION_LIST:
			// 圈帖列表
			try {
				ArrayList<HashMap<String, Object>> datalist = (ArrayList<HashMap<String, Object>>) ParserUtil
						.parserRing_invitation_list(data).getSerializable("invitation");
				// A null or empty page adds nothing, and the page number stays advanced.
				if (datalist != null && datalist.size() > 0) {
					datas.addAll(datalist);
					adapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// On a parse error the page is stepped back so the next pull-up asks for it again;
				// page 1 never goes below 1.
				if (page > 1) {
					page--;
				}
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
		// The page that failed is asked for again by the next pull-up.
		if (method == HttpStaticApi.HTTP_RING_INVITATION_LIST && page > 1) {
			page--;
		}
	}
}
