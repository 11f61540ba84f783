/*
 * Shows another user's profile header above a paged list of their posts, and lets the viewer add
 * them as a friend or relation, follow them, or open a chat with them. onCreate binds the views
 * and reads the target id from the "data" extra. It then requests the first page of posts and the
 * profile, and both replies come back through backSuccessHttp, keyed by a method constant. The
 * profile reply fills the string and boolean fields that the buttons and label helpers read later.
 * Each action button sends a GET with the viewer's uid and token plus the target id, and the reply
 * updates the matching flag and button label.
 */
package com.obbero.xsbyb.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utils.PullToRefreshViewUtils;
import com.obbero.utils.StringUtil;
import com.obbero.utils.ToastUtil;
import com.obbero.xsbyb.BaseActivity;
import com.obbero.xsbyb.MyApplication;
import com.obbero.xsbyb.MyClicker;
import com.obbero.xsbyb.R;
import com.obbero.xsbyb.adapter.MyPublishAdapter;
import com.obbero.xsbyb.login.LoginActivity;
import com.obbero.xsbyb.look.DongtaiDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class DoctorInfoActivity extends BaseActivity implements MyClicker,View.OnClickListener{
	private Button bt_add,bt_addguanzhu,bt_sendmsg,bt_comparebl;
	private TextView tv_name,tv_level,tv_hospital;
	private ImageView riv_photo;
	private Intent bigIntent;
	private PullToRefreshListView ptrListView;
	private ListView lvData;
	/**
	 * did is the viewed user's id, taken from the "data" extra; role is that user's role, set only
	 * when the profile reply arrives.
	 */
	private String did,role;
	/**
	 * One-based page index sent as the page parameter; refresh resets it to 1 and each pull-up
	 * adds one.
	 */
	private int page=1;
	private MyPublishAdapter adapter;
	/**
	 * Rows from every loaded page, in order; the adapter holds this same list, so it is only ever
	 * changed in place.
	 */
	ArrayList<HashMap<String, Object>> datas;
	private View headerview;
	/**
	 * Relationship flags, each set true only when the profile field is "1", then updated locally
	 * by the action replies.
	 */
	private boolean bis_friend,bis_relate,bis_attention;
	/**
	 * Container of the action buttons; it is hidden when the viewer opens their own profile.
	 */
	private LinearLayout ll_two;
	
	/**
	 * Raw profile fields; hx_account, username and avatar are reused later to open the chat
	 * screen.
	 */
	private String username,phone,is_friend,is_relate,is_attention,avatar,level,hx_account,cla,hospital;
	/**
	 * Set from both roles by StringUtil.getAddType; true routes bt_add to friend requests, false
	 * routes it to relate requests.
	 */
	private boolean is_addfriend;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctorinfo);
		setTitle("个人详情", true, TITLE_TYPE_IMG, R.drawable.left_back, true, TITLE_TYPE_TEXT, R.string.kong);

		// Order matters: initViews must bind the list and ll_two before initData uses them, and
		// initData creates the adapter that the refresh callbacks later touch.
		initViews();
		initData();
		initListener();
		registerBack();
		
		// Sent after initData has already requested page 1; the two replies may arrive in either
		// order because each one is handled under its own method code.
		get_name();
	}
	private void initListener() {
		// The two-way listener separates the pull directions: pulling down restarts at page 1,
		// pulling up appends the next page.
		ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The counter advances before the request is sent; e.g. with pages 1 and 2 loaded,
				// a pull-up sets page to 3 and the reply appends those rows.
				page=page+1;
				my_send();
			}
		});
		
		bt_comparebl.setOnClickListener(this);
		bt_add.setOnClickListener(this);
		bt_addguanzhu.setOnClickListener(this);
		bt_sendmsg.setOnClickListener(this);
		
	}
	/**
	 * Clears the rows and notifies the adapter before the request, so old rows disappear at once
	 * and the reply appends a fresh page 1.
	 */
	public void refresh() {
		page=1;
		datas.clear();
		adapter.notifyDataSetChanged();
		my_send();
	}

	private void initData() {
		bigIntent=getIntent();
		datas = new ArrayList<HashMap<String,Object>>();
		// Without the extra, did stays null and the equality check below is false, so the action
		// buttons stay visible.
		if(bigIntent.hasExtra("data")){
			did=bigIntent.getStringExtra("data");
		}
		if(application.getUserinfobean().getUser_id().equals(did))
			ll_two.setVisibility(View.GONE);
		else
			ll_two.setVisibility(View.VISIBLE);
		// Passing this as the MyClicker routes row taps back to myClick.
		adapter = new MyPublishAdapter(this, datas, this);
		lvData.setAdapter(adapter);
		refresh();
	}
	/**
	 * 获取医生发布的信息列表
	 */
	private void my_send() {
		showWaitDialog();
		// Asks for 10 posts per page, filtered by the viewed user's did.
		String url = String.format("https://www.app-server.example/index.php?r=default/my/my_send&uid=%1$s&token=%2$s&did=%3$s&num=10&page=%4$s",
				application.getUserinfobean().getUser_id(), application.getUserinfobean().getToken(),did,String.valueOf(page)); 
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, this, url, map, this,
				MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_MY_SEND);
	}
	/**
	 * 获取个人信息
	 */
	private void get_name() {
		showWaitDialog();
		String url = String.format("https://www.app-server.example/index.php?r=default/my/get_name&uid=%1$s&token=%2$s&did=%3$s",
				application.getUserinfobean().getUser_id(), application.getUserinfobean().getToken(),did);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, this,
				url, map, this, MyApplication.getRequestQueue(this),
				HttpStaticApi.HTTP_GET_NAME);
	}
	@Override
	public void myClick(View view, int type) {
		switch (type) {
		// Each row view's tag holds that row's map; "+ \"\"" turns a missing key into the text
		// "null" rather than throwing.
		case 0:// 点击item进入动态详情
			selectMap = (HashMap<String, Object>) view.getTag();
			String id = selectMap.get("id") + "";
			String rid = selectMap.get("rid") + "";
			Intent i = new Intent(this, DongtaiDetailActivity.class);
			i.putExtra("id", id);
			i.putExtra("rid", rid);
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
	
	/**
	 * Map of the row tapped most recently, set in myClick.
	 */
	HashMap<String, Object> selectMap;
	
	private void initViews() {
		// The header is added here, before initData sets the adapter, because older Android
		// versions require headers to be added first; it scrolls together with the posts.
		headerview=LayoutInflater.from(this).inflate(R.layout.header_personinfo, null);
		ll_two=(LinearLayout) findViewById(R.id.ll_two);
		bt_add=(Button) findViewById(R.id.bt_add);
		bt_addguanzhu=(Button) findViewById(R.id.bt_addguanzhu);
		bt_sendmsg=(Button) findViewById(R.id.bt_sendmsg);
		bt_comparebl=(Button) findViewById(R.id.bt_comparebl);
		tv_name=(TextView) headerview.findViewById(R.id.tv_name);
		tv_level=(TextView) headerview.findViewById(R.id.tv_level);
		tv_hospital=(TextView) headerview.findViewById(R.id.tv_hospital);
		riv_photo=(ImageView) headerview.findViewById(R.id.riv_photo);
		
		ptrListView = (PullToRefreshListView) findViewById(R.id.prlv_content);
		// BOTH turns on pull-down and pull-up, which the two-way listener needs.
		PullToRefreshViewUtils.setText(ptrListView, this, PullToRefreshViewUtils.BOTH);
		lvData = ptrListView.getRefreshableView();
		lvData.addHeaderView(headerview);
	}
	
	@Override
	public void backSuccessHttp(String info, int method) {
		super.backSuccessHttp(info, method);
		switch (method) {
		case HttpStaticApi.HTTP_GET_NAME:
			try {
				// Only the first entry of user_list is used; an empty list throws
				// IndexOutOfBoundsException, which the JSONException handler does not catch.
				HashMap<String, String> userinfo=((ArrayList<HashMap<String, String>>)ParserUtil.parserGet_name(info).getSerializable("user_list")).get(0);
				username=userinfo.get("username");
				phone=userinfo.get("phone");
				role=userinfo.get("role");
				is_friend=userinfo.get("is_friend");
				is_relate=userinfo.get("is_relate");
				is_attention=userinfo.get("is_attention");
				avatar=userinfo.get("avatar");
				level=userinfo.get("level");
				hx_account = userinfo.get("hx_account");
				cla = userinfo.get("class");
				hospital = userinfo.get("hospital");
				String my_role=application.getUserinfobean().getType();
				
				is_addfriend=StringUtil.getAddType(role,application.getUserinfobean().getType());
				
				// The compare button is shown only when the viewer's type and the viewed role are
				// both "1"; putting "1" first guards against a null my_role.
				if("1".equals(my_role)&&my_role.equals(role))
					bt_comparebl.setVisibility(View.VISIBLE);
				else
					bt_comparebl.setVisibility(View.GONE);
				
				// Role "3" shows hospital and class separated by a space; any other role clears
				// the line.
				if(role.equals("3"))//医生
					tv_hospital.setText(hospital+" "+cla);
				else
					tv_hospital.setText("");
				// Only the flag for the active mode is read and shown on bt_add; the other flag
				// keeps its previous value.
				if(is_addfriend){//加好友
					if("1".equals(is_friend))
						bis_friend=true;
					else
						bis_friend=false;
					setAddFriend();
				}else{//加关联
					if("1".equals(is_relate))
						bis_relate=true;
					else
						bis_relate=false;
					setAddRelate();
				}
				if("1".equals(is_attention))
					bis_attention=true;
				else
					bis_attention=false;
				setAttention();
				
				// The level text is StringUtil.getLevel's output followed by a fixed suffix.
				tv_level.setText(StringUtil.getLevel(level)+"爱心");
				tv_name.setText(username);
				AnsynHttpRequest.readBitmapViaImageLoader(avatar, riv_photo, MyApplication.getRequestQueue(this));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case HttpStaticApi.HTTP_MY_SEND:
			// Only the post-list reply ends the pull animation here; failures end it in
			// backFailureHttp.
			if (ptrListView.isRefreshing()) {
				ptrListView.onRefreshComplete();
			}
			try {
				ArrayList<HashMap<String, Object>> smalldatas=(ArrayList<HashMap<String, Object>>)ParserUtil.parserMySend(info).getSerializable("my_send");
				// A null or empty page leaves the list unchanged, so pulling past the last page
				// adds nothing.
				if(smalldatas!=null&&smalldatas.size()>0){
					datas.addAll(smalldatas);
					adapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// One endpoint both requests and removes a friend: if they were already friends, success
		// clears the flag, resets the label, and removes the hx_account conversation from
		// ChatFragment when that instance exists; otherwise it only shows a "sent" toast and the
		// flag stays false.
		case HttpStaticApi.HTTP_ADD_FRIEND:
			if(bis_friend){
				bis_friend=false;
				setAddFriend();
				if(ChatFragment.instance!=null)
					ChatFragment.instance.delete(hx_account);
				ToastUtil.makeShortText(DoctorInfoActivity.this, "取消成功");
			}
			else{
				ToastUtil.makeShortText(DoctorInfoActivity.this, "已发送");
			}
			break;
		case HttpStaticApi.HTTP_ADD_ATTENTION:
			// Following toggles directly on every success and shows no toast.
			if(bis_attention)
				bis_attention=false;
			else
				bis_attention=true;
			setAttention();
			break;
		case HttpStaticApi.HTTP_ADD_RELATE:
			// Same pattern as the friend branch: the flag clears only when a relation already
			// existed, and a new request leaves the flag false.
			if(bis_relate){
				bis_relate=false;
				setAddRelate();
				ToastUtil.makeShortText(DoctorInfoActivity.this, "取消成功");
			}
			else{
				ToastUtil.makeShortText(DoctorInfoActivity.this, "已发送");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void backFailureHttp(String data, int method) {
		super.backFailureHttp(data, method);
		// Ends the pull animation so the list does not stay stuck; the page counter keeps its
		// advanced value.
		if (ptrListView.isRefreshing()) {
			ptrListView.onRefreshComplete();
		}
	}

	public void setAddFriend(){
		if(bis_friend)
			bt_add.setText("删除好友");
		else
			bt_add.setText("加好友");
	}
	public void setAddRelate(){
		if(bis_relate)
			bt_add.setText("取消关联");
		else
			bt_add.setText("加关联");
	}
	public void setAttention(){
		if(bis_attention)
			bt_addguanzhu.setText("取消关注");
		else
			bt_addguanzhu.setText("加关注");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_add:
			// The mode comes from the profile reply; until that reply arrives is_addfriend is
			// false, so a tap sends a relate request.
			if(is_addfriend)
				add_friend();
			else
				add_relate();
			break;

		case R.id.bt_addguanzhu:
			add_attention();
			break;
		case R.id.bt_sendmsg:
			// The chat opens with the viewed user's hx_account as its id; a viewer who is not
			// logged in is sent to the login screen instead.
			if(application.getUserinfobean().isLogin()){
				Intent i=new Intent(this,ChatActivity.class);
				i.putExtra("userId", hx_account);
				i.putExtra("userName", username);
				i.putExtra("userLogo", avatar);
				startActivity(i);
			}else{
				openActivity(LoginActivity.class);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 加关联
	 */
	private void add_relate() {
		showWaitDialog();
		// The relate, friend and follow endpoints all take did, under the parameter names rid, fid
		// and aid.
		String url = String.format("https://www.app-server.example/index.php?r=default/friend/add_relate&uid=%1$s&token=%2$s&rid=%3$s",
				application.getUserinfobean().getUser_id(), application.getUserinfobean().getToken(), did);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, this,
				url, map, this, MyApplication.getRequestQueue(this),
				HttpStaticApi.HTTP_ADD_RELATE);
	}
	/**
	 * 加好友
	 */
	private void add_friend() {
		showWaitDialog();
		String url = String.format("https://www.app-server.example/index.php?r=default/friend/add_friend&uid=%1$s&token=%2$s&fid=%3$s",
				application.getUserinfobean().getUser_id(), application.getUserinfobean().getToken(), did);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, this,
				url, map, this, MyApplication.getRequestQueue(this),
				HttpStaticApi.HTTP_ADD_FRIEND);
	}
	/**
	 * 加入关注
	 */
	private void add_attention() {
		showWaitDialog();
		String url = String.format("https://www.app-server.example/index.php?r=default/friend/add_attention&uid=%1$s&token=%2$s&aid=%3$s",
				application.getUserinfobean().getUser_id(), application.getUserinfobean().getToken(), did);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, this,
				url, map, this, MyApplication.getRequestQueue(this),
				HttpStaticApi.HTTP_ADD_ATTENTION);
	}
	
	
}
