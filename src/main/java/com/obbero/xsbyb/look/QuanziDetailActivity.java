/*
 * Shows a paged list of posts for one item whose id and name arrive as intent extras "id" and
 * "name". The list is fetched through the ring_invitation_list request and appended into datas,
 * which GuangChangAdapter renders. Pulling down resets to page 1 and pulling up asks for the next
 * page. The popup from the more button opens the member or info screen, or switches the digest
 * filter and reloads. The publish button sends a pre-check request, and only its success response
 * opens PublishTieziActivity for request code 200; that code is handled in onActivityResult. Every
 * response comes back through backSuccessHttp, keyed by its HttpStaticApi constant.
 */
package com.obbero.xsbyb.look;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utils.PullToRefreshViewUtils;
import com.obbero.utils.StringUtil;
import com.obbero.utils.ToastUtil;
import com.obbero.utils.Tools;
import com.obbero.utils.XsbybUtils;
import com.obbero.xsbyb.BaseActivity;
import com.obbero.xsbyb.MyApplication;
import com.obbero.xsbyb.MyClicker;
import com.obbero.xsbyb.R;
import com.obbero.xsbyb.adapter.GuangChangAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class QuanziDetailActivity extends BaseActivity implements View.OnClickListener, MyClicker {

	/**
	 * token and uid are read from the logged-in user bean in initData; rid stays null when the
	 * intent has no "id" extra.
	 */
	private String token;
	private String uid;
	private String rid;
	private ListView lvData;
	private TextView tv_kquanbu;
	private TextView tv_kjingpin;
	private TextView tv_qzchengyuan;
	private TextView tv_qzxiangqing;
	private PullToRefreshListView ptrListView;

	/**
	 * Built once in initViews; its four menu TextViews live in moreview, not in the activity
	 * layout.
	 */
	private PopupWindow pwone;

	private View moreview;
	private TextView tv_title;

	private GuangChangAdapter adapter;
	private Intent bigIntent;
	private ArrayList<HashMap<String, Object>> datas;
	private ImageView iv_publistiezi;
	private ImageView iv_back;
	private ImageView iv_more;
	private String title;
	/**
	 * Sent as the digest query value; "0" is the default and tv_kquanbu's value, "1" is set by
	 * tv_kjingpin.
	 */
	private String digest = "0";
	/**
	 * 1-based page number; after two pull-ups from a fresh load it is 3, so the next request asks
	 * for page 3 with num=10.
	 */
	private int page=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quanzidetail);
		// initViews must run first because initData writes into tv_title and lvData, and the
		// listeners rely on datas and adapter that initData creates.
		initViews();
		initData();
		initListener();
	}

	private void initListener() {
		iv_back.setOnClickListener(this);
		iv_publistiezi.setOnClickListener(this);
		iv_more.setOnClickListener(this);
		tv_qzchengyuan.setOnClickListener(this);
		tv_qzxiangqing.setOnClickListener(this);
		tv_kjingpin.setOnClickListener(this);
		tv_kquanbu.setOnClickListener(this);
		ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Incremented before the request so it fetches the following page; backSuccessHttp
				// appends those rows after the existing ones.
				page++;
				ring_invitation_list();
			}
		});
	}

	private void refresh() {
		// The list is emptied before reloading page 1; otherwise the fresh first page would be
		// appended after the old rows.
		page=1;
		datas.clear();
		adapter.notifyDataSetChanged();
		ring_invitation_list();
	}

	private void initData() {
		uid = application.getUserinfobean().getUser_id();
		token = application.getUserinfobean().getToken();
		bigIntent=getIntent();
		// Without these extras rid and title stay null, and the title bar keeps its layout text.
		if (bigIntent.hasExtra("id")) {
			rid=bigIntent.getStringExtra("id");
		}
		if (bigIntent.hasExtra("name")) {
			title=bigIntent.getStringExtra("name");
			tv_title.setText(title);
		}
		datas = new ArrayList<HashMap<String, Object>>();
		// The adapter holds the same datas list, so backSuccessHttp only needs to add rows and
		// call notifyDataSetChanged.
		adapter = new GuangChangAdapter(this, datas,this);
		lvData.setAdapter(adapter);
		ring_invitation_list();
	}

	private void initViews() {
		ptrListView = (PullToRefreshListView) findViewById(R.id.prlv_content);
		PullToRefreshViewUtils.setText(ptrListView, this, PullToRefreshViewUtils.BOTH);
		lvData = ptrListView.getRefreshableView();
		tv_title=(TextView) findViewById(R.id.tv_title);
		iv_publistiezi=(ImageView) findViewById(R.id.iv_publistiezi);
		iv_back=(ImageView) findViewById(R.id.iv_back);
		iv_more=(ImageView) findViewById(R.id.iv_more);
		moreview=LayoutInflater.from(this).inflate(R.layout.pw_quanzidetail, null);
		tv_qzchengyuan=(TextView) moreview.findViewById(R.id.tv_qzchengyuan);
		tv_qzxiangqing=(TextView) moreview.findViewById(R.id.tv_qzxiangqing);
		tv_kjingpin=(TextView) moreview.findViewById(R.id.tv_kjingpin);
		tv_kquanbu=(TextView) moreview.findViewById(R.id.tv_kquanbu);
		// The popup is sized to its content, and showAsDropDown anchors it under the more button.
		pwone=Tools.getPopupWindow(this, moreview, android.R.color.transparent);
		pwone.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		pwone.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_more:
			pwone.showAsDropDown(v);
			break;
		case R.id.iv_publistiezi:
			if (application.getUserinfobean().isLogin()) {
				ring_invitation_send_before();
			}else {
				ToastUtil.makeShortText(this, R.string.notlogin);
			}
			break;
		case R.id.tv_qzchengyuan:
			Intent intent=new Intent(this, QuanziMemberActivity.class);
			if (application.getUserinfobean().isLogin()) {
				// The member screen opens only for a logged-in user with a non-empty rid; the
				// popup is dismissed either way.
				if (!StringUtil.isEmpty(rid)) {
					intent.putExtra("id", rid);
					startActivity(intent);
				}
			}else {
				ToastUtil.makeShortText(this, R.string.notlogin);
			}
			StringUtil.dismiss(pwone);
			break;
		case R.id.tv_qzxiangqing:
			Intent intent3=new Intent(this, QuanziInfoActivity.class);
			intent3.putExtra("id", rid);
			intent3.putExtra("name", title);
			startActivity(intent3);
			StringUtil.dismiss(pwone);
			break;
		case R.id.tv_kjingpin:
			// Changing the filter reloads from page 1, so rows from the other filter never mix in.
			digest="1";
			refresh();
			StringUtil.dismiss(pwone);
			break;
		case R.id.tv_kquanbu:
			digest="0";
			refresh();
			StringUtil.dismiss(pwone);
			break;
		default:
			break;
		}
	}
	private void ring_invitation_list(){
		showWaitDialog();
		// Positional arguments fill token, uid, rid, page and digest; num is fixed at 10 rows per
		// page.
		String url=String.format("https://www.backend.example/index.php?r=default/ring/ring_invitation_list&token=%1$s&uid=%2$s&rid=%3$s&page=%4$s&num=10&digest=%5$s&name=%6$s", token,uid,rid,page,digest,"");
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, this, url, map, this,MyApplication.getRequestQueue(this),HttpStaticApi.HTTP_RING_INVITATION_LIST);
	}
	private HashMap<String, Object> selectMap;
	
	@Override
	public void myClick(View view, int type) {
		switch (type) {
		case 0:
			ToastUtil.makeShortText(this, "点赞");
			
			break;
		case 1:
			selectMap=(HashMap<String, Object>) view.getTag();
			// Concatenating with "" turns a missing key into the text "null" instead of a null
			// reference.
			String userid=""+selectMap.get("uid");
			String role=""+selectMap.get("role");
			String anonymity=""+selectMap.get("anonymity");
			if (application.getUserinfobean().isLogin()) {
				// Anonymous posts open nothing; for example, an anonymity value of 1 skips
				// startPersonInfo.
				if ("0".equals(anonymity)) {
					XsbybUtils.startPersonInfo(this, userid, role,1);
				}
			}else {
				ToastUtil.makeShortText(this, R.string.notlogin);
			}
			break;
		case 2:
			selectMap=(HashMap<String, Object>) view.getTag();
			String itemid=""+selectMap.get("id");
			Intent intent = new Intent(this, DongtaiDetailActivity.class);
			// The detail screen receives this screen's rid, the post id and type "1".
			intent.putExtra("rid", rid);
			intent.putExtra("id", itemid);
			intent.putExtra("type", "1");
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	@Override
	public void myLongClick(View view, int type) {
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			// 200 is the request code passed when PublishTieziActivity is started, so a successful
			// publish reloads the list from page 1.
			case 200:
				refresh();
				break;
			default:
				break;
			}
		}
	}
	private void ring_invitation_send_before(){
		showWaitDialog();
		// A fresh map each time carries uid, token and rid as the POST body.
		map=new HashMap<String, String>();
		map.put("uid", uid);
		map.put("token", token);
		map.put("rid", rid);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, "https://www.backend.example/index.php?r=default/ring/ring_invitation_send_before", map, this,MyApplication.getRequestQueue(this),HttpStaticApi.HTTP_RING_INVITATION_SEND_BEFORE);
	}
	@Override
	public void backSuccessHttp(String data, final int method) {
		super.backSuccessHttp(data, method);
		// Ends the pull-to-refresh spinner for any response, whichever request it answers.
		if (ptrListView.isRefreshing()) {
			ptrListView.onRefreshComplete();
		}
		switch (method) {
		case HttpStaticApi.HTTP_RING_INVITATION_LIST:
			try {
				
				Bundle bundle = ParserUtil.parserRing_invitation_list(data);
				ArrayList<HashMap<String, Object>> invitationList=(ArrayList<HashMap<String, Object>>) bundle.getSerializable("invitation");
				// A null or empty page leaves the list as it is, so pulling up past the last page
				// adds nothing.
				if (invitationList!=null&&invitationList.size()>0) {
					datas.addAll(invitationList);

					adapter.notifyDataSetChanged();
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case HttpStaticApi.HTTP_RING_INVITATION_SEND_BEFORE:
			// The publish screen opens only after the pre-check succeeds; rid is passed under the
			// key "data".
			Intent intent=new Intent(this, PublishTieziActivity.class);
			intent.putExtra("data", rid);
			intent.putExtra("type", "1");
			startActivityForResult(intent,200);
			
			break;
		default:
			break;
		}
	}
}
