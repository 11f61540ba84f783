/*
 * Lists nearby users filtered by gender, fetched from the friend nearby endpoint with the user's
 * id, token and the coordinates held in MyApplication. A popup opened from the right title button
 * picks the filter: boy, girl or all sets gender to 1, 2 or 0 and reloads, and the exit entry
 * closes the activity. Every reload goes through refresh or the first nearby call, and
 * backSuccessHttp appends the parsed user_list into datas behind the adapter. Tapping a row opens
 * that person's profile page.
 */
package com.obbero.xsbyb.contact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbero.bean.FriendBean;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utils.PullToRefreshViewUtils;
import com.obbero.utils.StringUtil;
import com.obbero.utils.Tools;
import com.obbero.utils.XsbybUtils;
import com.obbero.xsbyb.BaseActivity;
import com.obbero.xsbyb.MyApplication;
import com.obbero.xsbyb.R;
import com.obbero.xsbyb.adapter.NearFriendAdapter;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 搜附近
 */

public class NearFriendActivity extends BaseActivity implements View.OnClickListener{
private PopupWindow pw;
private TextView tv_clearposexit,tv_boy,tv_girl,tv_all;
private View view,rightview;
private PullToRefreshListView prlv_content;
private ListView listView;
private ArrayList<FriendBean> datas;
private NearFriendAdapter adapter;
/**
 * Query value for the gender filter. The first request sends 0, meaning all, and the popup sets 1
 * or 2.
 */
private String gender="0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meeting);
		setTitle(R.string.nearfriend, true, TITLE_TYPE_IMG, R.drawable.left_back, true, TITLE_TYPE_IMG, R.drawable.more_threepoint);
		// Order matters: initViews creates the popup and list views that initData and initListener
		// then use.
		initViews();
		initData();
		initListener();
		registerBack();
		// rightview is kept as the anchor for the popup that rightDoWhat shows.
		rightview=rightDo();
		
		// The first load runs with gender 0.
		nearby();
	}
	private void initListener() {
		tv_clearposexit.setOnClickListener(this);
		tv_boy.setOnClickListener(this);
		tv_girl.setOnClickListener(this);
		tv_all.setOnClickListener(this);
		prlv_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				datas.clear();
				refresh();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Position 0 is skipped and the rest are shifted by one, so position 1 maps to
				// datas.get(0).
				if (arg2>0) {
					FriendBean fb = datas.get(arg2-1);
					XsbybUtils.startPersonInfo(NearFriendActivity.this, fb.getUid(), "1", 1);
				}
			}
		});
	}
	
	/**
	 * 刷新
	 */
	private void refresh() {
		// The response is appended to datas, so the list is emptied and the adapter notified
		// before the request. This keeps old rows from showing under the new filter.
		datas.clear();
		adapter.notifyDataSetChanged();
		nearby();
	}

	@Override
	protected void rightDoWhat() {
		pw.showAsDropDown(rightview);
	}
	
	private void initData() {
		datas = new ArrayList<FriendBean>();
		adapter = new NearFriendAdapter(this, datas);
		prlv_content.setAdapter(adapter);
	}

	/**
	 * The popup's contents come from a separately inflated layout, so its TextViews are looked up
	 * on view, not on the activity.
	 */
	private void initViews() {
		view = LayoutInflater.from(this).inflate(R.layout.pw_nearfriendl, null);
		pw=Tools.getPopupWindow(this, view, android.R.color.transparent);
		pw.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		tv_clearposexit=(TextView) view.findViewById(R.id.tv_clearposexit);
		tv_boy=(TextView) view.findViewById(R.id.tv_boy);
		tv_girl=(TextView) view.findViewById(R.id.tv_girl);
		tv_all=(TextView) view.findViewById(R.id.tv_all);
		prlv_content=(PullToRefreshListView) findViewById(R.id.prlv_content);
		listView = prlv_content.getRefreshableView();
		PullToRefreshViewUtils.setText(prlv_content, this, PullToRefreshViewUtils.PULL_DOWN);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each filter choice closes the popup, stores the new gender and reloads, so the next
		// request carries it.
		case R.id.tv_boy:
			StringUtil.dismiss(pw);
			gender="1";
			refresh();
			break;
		case R.id.tv_girl:
			StringUtil.dismiss(pw);
			gender="2";
			refresh();
			break;
		case R.id.tv_all:
			StringUtil.dismiss(pw);
			gender="0";
			refresh();
			break;
			
		// The exit entry dismisses the popup and then closes this activity.
		case R.id.tv_clearposexit:
			StringUtil.dismiss(pw);
			finish();
			break;

		}
	}
	/**
	 * 附近的人
	 */
	private void nearby(){
		showWaitDialog();
		// The coordinates are read from MyApplication statics at request time, so the query uses
		// whatever values they hold then.
		String url=String.format("https://www.api.example/index.php?r=default/friend/nearby&uid=%1$s&token=%2$s&gender=%3$s&coord_x=%4$s&coord_y=%5$s", application.getUserinfobean().getUser_id(), application.getUserinfobean().getToken(), gender, MyApplication.latitude, MyApplication.longitude);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, this, url, map, this, MyApplication.getRequestQueue(NearFriendActivity.this), HttpStaticApi.HTTP_NEARBY);
	}
	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		switch (method) {
			case HttpStaticApi.HTTP_NEARBY:
				try {
					// Unlike the failure path, the success path stops the indicator only for the
					// nearby response.
					if(prlv_content.isRefreshing()){
						prlv_content.onRefreshComplete();
					}
					ArrayList<FriendBean> smalllist = (ArrayList<FriendBean>) ParserUtil.parserNearby(data).getSerializable("user_list");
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
		if (prlv_content.isRefreshing()) {
			prlv_content.onRefreshComplete();
		}
	}
}
