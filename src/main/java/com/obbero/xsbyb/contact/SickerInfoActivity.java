/*
 * Shows a user's profile, identified by the id passed as the "data" extra, with two tabs of
 * fragments and buttons to add or remove a friend or relation, toggle attention, chat and open
 * record pages. onCreate binds the views, wires click handling, reads the id, starts the profile
 * request and then selects the first tab. Every server call is a GET request whose reply comes
 * back through backSuccessHttp, keyed by an HttpStaticApi code. The HTTP_GET_NAME reply fills the
 * profile fields and the bis_ flags, and those flags gate chat, the second tab and both record
 * pages.
 */
package com.obbero.xsbyb.contact;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utils.AppManager;
import com.obbero.utils.Constant;
import com.obbero.utils.StringUtil;
import com.obbero.utils.ToastUtil;
import com.obbero.utils.Tools;
import com.obbero.xsbyb.BaseActivity;
import com.obbero.xsbyb.MyApplication;
import com.obbero.xsbyb.R;
import com.obbero.xsbyb.WebActivity;
import com.obbero.xsbyb.mine.MyPublishFragment;
import com.obbero.xsbyb.mine.MyZenliaojiluFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * 患者的个人信息
 */
public class SickerInfoActivity extends BaseActivity implements View.OnClickListener {

	private Intent bigIntent;
	/**
	 * pwView is the inflated popup content that holds tv_one to tv_four; view is the anchor
	 * returned by rightDo, below which the popup drops down.
	 */
	private View pwView, view;
	private PopupWindow pw;
	private TextView tv_one, tv_two, tv_three, tv_four, tv_fabiaode,
			tv_zenliaojilu, tv_bingli, tv_name, tv_level;
	private ImageView iv_orangeone, iv_orangetwo, riv_photo;
	private RelativeLayout rl_fabiaode, rl_zenliaojilu;
	private LinearLayout ll_two;
	private Button bt_add, bt_addguanzhu, bt_sendmsg;
	/**
	 * Only did is set before the profile reply arrives, from the "data" extra, and every request
	 * and both fragments use it; the rest are copied from the HTTP_GET_NAME reply.
	 */
	private String did, username, phone, role, is_friend, is_relate,
			is_attention, avatar, level, hx_account;
	private Button bt_comparebl;

	private MyPublishFragment myPublishFragment;// 发布动态
	private MyZenliaojiluFragment myZenliaojiluFragment;// 诊疗记录

	/**
	 * is_addfriend decides whether bt_add acts on friendship or on relation; the bis_ flags stay
	 * false until the profile reply, so gated actions are refused until then.
	 */
	private boolean is_addfriend, bis_friend, bis_relate, bis_attention;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sick);
		setTitle("用户详情", true, TITLE_TYPE_IMG, R.drawable.left_back, true, TITLE_TYPE_TEXT, "");
		// Views must exist before listeners are attached and before initData touches ll_two and
		// pwView.
		initViews();
		initListener();
		// initData sets did, so it must run before setTabSelection passes did to the first
		// fragment.
		initData();
		registerBack();
		view = rightDo();
		setTabSelection(0);
	}

	@Override
	protected void rightDoWhat() {
		// pw is built in initData, which onCreate runs before the title button can be tapped.
		pw.showAsDropDown(view);
	}

	private void initListener() {
		rl_fabiaode.setOnClickListener(this);
		rl_zenliaojilu.setOnClickListener(this);
		tv_one.setOnClickListener(this);
		tv_two.setOnClickListener(this);
		tv_three.setOnClickListener(this);
		tv_four.setOnClickListener(this);
		tv_bingli.setOnClickListener(this);
		bt_comparebl.setOnClickListener(this);
		bt_add.setOnClickListener(this);
		bt_addguanzhu.setOnClickListener(this);
		bt_sendmsg.setOnClickListener(this);
	}

	private void initData() {
		AppManager.getAppManager().addActivity(this);
		bigIntent = getIntent();
		if (bigIntent.hasExtra("data")) {
			did = bigIntent.getStringExtra("data");
		}
		// If the extra is missing, did stays null, equals returns false and ll_two is shown.
		if (application.getUserinfobean().getUser_id().equals(did)) {
			ll_two.setVisibility(View.GONE);
		} else {
			ll_two.setVisibility(View.VISIBLE);
		}
		pw = Tools.getPopupWindow(this, pwView, android.R.color.transparent);
		pw.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		get_name();
	}

	private void initViews() {
		ll_two = (LinearLayout) findViewById(R.id.ll_two);
		rl_fabiaode = (RelativeLayout) findViewById(R.id.rl_fabiaode);
		rl_zenliaojilu = (RelativeLayout) findViewById(R.id.rl_zenliaojilu);
		bt_add = (Button) findViewById(R.id.bt_add);
		bt_addguanzhu = (Button) findViewById(R.id.bt_addguanzhu);
		bt_sendmsg = (Button) findViewById(R.id.bt_sendmsg);
		bt_comparebl = (Button) findViewById(R.id.bt_comparebl);
		iv_orangeone = (ImageView) findViewById(R.id.iv_orangeone);
		iv_orangetwo = (ImageView) findViewById(R.id.iv_orangetwo);
		riv_photo = (ImageView) findViewById(R.id.riv_photo);
		tv_fabiaode = (TextView) findViewById(R.id.tv_fabiaode);
		tv_zenliaojilu = (TextView) findViewById(R.id.tv_zenliaojilu);
		tv_bingli = (TextView) findViewById(R.id.tv_bingli);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_level = (TextView) findViewById(R.id.tv_level);
		pwView = LayoutInflater.from(this).inflate(R.layout.pw_personinfo, null);
		tv_one = (TextView) pwView.findViewById(R.id.tv_one);
		tv_two = (TextView) pwView.findViewById(R.id.tv_two);
		tv_three = (TextView) pwView.findViewById(R.id.tv_three);
		tv_four = (TextView) pwView.findViewById(R.id.tv_four);
	}

	/**
	 * Clears both highlights and hides every fragment that already exists, then highlights the
	 * chosen tab and adds its fragment on first use or shows the existing one. For example, 0 then
	 * 1 then 0 adds MyPublishFragment, hides it and adds MyZenliaojiluFragment, then hides that
	 * and shows the first again, so each fragment keeps its state. Any other index leaves both
	 * hidden.
	 */
	private void setTabSelection(int index) {
		clearSelection();
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		hideFragments(transaction);

		switch (index) {
		case 0:
			iv_orangeone.setVisibility(View.VISIBLE);
			tv_fabiaode.setTextColor(getResources().getColor(R.color.orange));
			StringUtil.setDrawbleLeft(this, tv_fabiaode, R.drawable.mypublish);
			if (myPublishFragment == null) {
				myPublishFragment = new MyPublishFragment();
				// The id is handed over only at creation, so each fragment keeps the did it was
				// created with.
				myPublishFragment.setDid(did);
				transaction.add(R.id.small_contentttttt, myPublishFragment);
			} else {
				transaction.show(myPublishFragment);
			}
			break;
		case 1:
			iv_orangetwo.setVisibility(View.VISIBLE);
			tv_zenliaojilu
					.setTextColor(getResources().getColor(R.color.orange));
			StringUtil.setDrawbleLeft(this, tv_zenliaojilu, R.drawable.zhenliaojilu);
			if (myZenliaojiluFragment == null) {
				myZenliaojiluFragment = new MyZenliaojiluFragment();
				myZenliaojiluFragment.setFid(did);
				transaction.add(R.id.small_contentttttt, myZenliaojiluFragment);
			} else {
				transaction.show(myZenliaojiluFragment);
			}
			break;
		}
		transaction.commit();
	}

	private void clearSelection() {
		iv_orangeone.setVisibility(View.INVISIBLE);
		iv_orangetwo.setVisibility(View.INVISIBLE);
		tv_fabiaode.setTextColor(getResources().getColor(R.color.graytwo));
		tv_zenliaojilu.setTextColor(getResources().getColor(R.color.graytwo));
		StringUtil.setDrawbleLeft(this, tv_fabiaode, R.drawable.graymypublish);
		StringUtil.setDrawbleLeft(this, tv_zenliaojilu, R.drawable.grayzhenliaojilu);
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (myPublishFragment != null) {
			transaction.hide(myPublishFragment);
		}
		if (myZenliaojiluFragment != null) {
			transaction.hide(myZenliaojiluFragment);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The same request both adds and removes; backSuccessHttp tells which from the current
		// bis_ flag.
		case R.id.bt_add:
			if (is_addfriend) {
				add_friend();
			} else {
				add_relate();
			}
			break;
		case R.id.bt_addguanzhu:
			add_attention();
			break;
		case R.id.bt_sendmsg:
			// Chat, the second tab and both record pages need a friendship or a relation; before
			// the profile reply both flags are false and these taps only show a toast.
			if (!bis_relate && !bis_friend) {
				ToastUtil.makeShortText(this, "请加好友或者加关联");
				return;
			}
			if (application.getUserinfobean().isLogin()) {
				// The chat is keyed by hx_account, not by did.
				Intent i = new Intent(this, ChatActivity.class);
				i.putExtra("userId", hx_account);
				i.putExtra("userName", username);
				i.putExtra("userLogo", avatar);
				startActivity(i);
			} else {
				ToastUtil.makeShortText(this, "请先登录");
			}
			break;
		case R.id.bt_comparebl:
			if (!bis_relate && !bis_friend) {
				ToastUtil.makeShortText(this, "请加好友或者加关联");
				return;
			}
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra(Constant.DATA, "对比病历");
			// This route takes type "1" here and type "0" from tv_bingli; uid and token come from
			// the logged-in user, fid is the profile being viewed.
			String compareUrl = String
					.format("https://www.service.example/index.php?r=default/course/contrast&uid=%1$s&token=%2$s&fid=%3$s&type=%4$s",
							application.getUserinfobean().getUser_id(),
							application.getUserinfobean().getToken(), did, "1");
			intent.putExtra(Constant.URL, compareUrl);
			startActivity(intent);
			break;
		// The four popup entries only close the popup.
		case R.id.tv_one:
			StringUtil.dismiss(pw);
			break;
		case R.id.tv_two:
			StringUtil.dismiss(pw);
			break;
		case R.id.tv_three:
			StringUtil.dismiss(pw);
			break;
		case R.id.tv_four:
			StringUtil.dismiss(pw);
			break;
		case R.id.rl_fabiaode:
			setTabSelection(0);
			break;
		case R.id.rl_zenliaojilu:
			if (!bis_relate && !bis_friend) {
				ToastUtil.makeShortText(this, "请加好友或者加关联");
				return;
			}
			setTabSelection(1);
			break;
		case R.id.tv_bingli:
			if (!bis_relate && !bis_friend) {
				ToastUtil.makeShortText(this, "请加好友或者加关联");
				return;
			}
			Intent intent1 = new Intent(this, WebActivity.class);
			intent1.putExtra(Constant.DATA, username + "的病历");
			String url = String
					.format("https://www.service.example/index.php?r=default/course/contrast&uid=%1$s&token=%2$s&fid=%3$s&type=%4$s",
							application.getUserinfobean().getUser_id(),
							application.getUserinfobean().getToken(), did, "0");
			intent1.putExtra(Constant.URL, url);
			startActivity(intent1);
			break;
		}
	}

	/**
	 * Shows the wait dialog and requests the profile of did; the reply is handled under
	 * HTTP_GET_NAME.
	 */
	private void get_name() {
		showWaitDialog();
		String url = String
				.format("https://www.service.example/index.php?r=default/my/get_name&uid=%1$s&token=%2$s&did=%3$s",
						application.getUserinfobean().getUser_id(), application
								.getUserinfobean().getToken(), did);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, this, url, map,
				this, MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_GET_NAME);
	}

	/**
	 * The target goes in rid here, in fid for add_friend and in aid for add_attention.
	 */
	private void add_relate() {
		showWaitDialog();
		String url = String
				.format("https://www.service.example/index.php?r=default/friend/add_relate&uid=%1$s&token=%2$s&rid=%3$s",
						application.getUserinfobean().getUser_id(), application
								.getUserinfobean().getToken(), did);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, this, url, map,
				this, MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_ADD_RELATE);
	}

	private void add_friend() {
		showWaitDialog();
		String url = String
				.format("https://www.service.example/index.php?r=default/friend/add_friend&uid=%1$s&token=%2$s&fid=%3$s",
						application.getUserinfobean().getUser_id(), application
								.getUserinfobean().getToken(), did);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, this, url, map,
				this, MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_ADD_FRIEND);
	}

	private void add_attention() {
		showWaitDialog();
		String url = String
				.format("https://www.service.example/index.php?r=default/friend/add_attention&uid=%1$s&token=%2$s&aid=%3$s",
						application.getUserinfobean().getUser_id(), application
								.getUserinfobean().getToken(), did);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, this, url, map,
				this, MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_ADD_ATTENTION);
	}

	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		switch (method) {
		case HttpStaticApi.HTTP_ADD_FRIEND:
			// When already friends, a successful call means removal: the flag is cleared, the
			// label reset and the chat entry for hx_account dropped if ChatFragment has an
			// instance. Otherwise the request is only reported as sent and bis_friend stays false.
			if (bis_friend) {
				bis_friend = false;
				setAddFriend();
				if (ChatFragment.instance != null) {
					ChatFragment.instance.delete(hx_account);
				}
				ToastUtil.makeShortText(this, "取消成功");
			} else {
				ToastUtil.makeShortText(this, "已发送");
			}
			break;
		case HttpStaticApi.HTTP_ADD_RELATE:
			if (bis_relate) {
				bis_relate = false;
				setAddRelate();
				ToastUtil.makeShortText(this, "取消成功");
			} else {
				ToastUtil.makeShortText(this, "已发送");
			}
			break;
		case HttpStaticApi.HTTP_ADD_ATTENTION:
			// Attention flips on every success, e.g. false becomes true and the label switches to
			// the cancel text.
			if (bis_attention) {
				bis_attention = false;
			} else {
				bis_attention = true;
			}
			setAttention();
			break;
		case HttpStaticApi.HTTP_GET_NAME:
			try {
				// Only the first map of user_list is read; an empty list throws
				// IndexOutOfBoundsException, which this catch does not handle.
				@SuppressWarnings("unchecked")
				HashMap<String, String> userinfo = ((ArrayList<HashMap<String, String>>) (ParserUtil
						.parserGet_name(data).getSerializable("user_list")))
						.get(0);
				username = userinfo.get("username");
				phone = userinfo.get("phone");
				role = userinfo.get("role");
				is_friend = userinfo.get("is_friend");
				is_relate = userinfo.get("is_relate");
				is_attention = userinfo.get("is_attention");
				avatar = userinfo.get("avatar");
				level = userinfo.get("level");
				hx_account = userinfo.get("hx_account");
				String my_role = application.getUserinfobean().getType();
				// Chooses friend or relation mode from the target's role and the logged-in user's
				// type together.
				is_addfriend = StringUtil.getAddType(role, application
						.getUserinfobean().getType());
				// 判断对比病历是否显示
				if ("1".equals(role)
						|| "2".equals(role)) {
					if ("1".equals(my_role)
							|| "2".equals(my_role)) {
						bt_comparebl.setVisibility(View.VISIBLE);
					} else {
						bt_comparebl.setVisibility(View.GONE);
					}
				} else {
					bt_comparebl.setVisibility(View.GONE);
				}

				// Only the flag for the chosen mode is loaded; the other keeps its previous value,
				// false on first load.
				if (is_addfriend) {
					if ("1".equals(is_friend)) {
						bis_friend = true;
					} else {
						bis_friend = false;
					}
					setAddFriend();
				} else {
					if ("1".equals(is_relate)) {
						bis_relate = true;
					} else {
						bis_relate = false;
					}
					setAddRelate();
				}

				if ("1".equals(is_attention)) {
					bis_attention = true;
				} else {
					bis_attention = false;
				}
				setAttention();

				tv_level.setText(StringUtil.getLevel(level) + "胡杨树");
				tv_name.setText(username);
				AnsynHttpRequest.readBitmapViaImageLoader(avatar, riv_photo,
						MyApplication.getRequestQueue(this));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Labels always follow bis_friend, so call this after changing the flag.
	 */
	public void setAddFriend() {
		if (bis_friend) {
			bt_add.setText("删除好友");
		} else {
			bt_add.setText("加好友");
		}
	}

	public void setAddRelate() {
		if (bis_relate) {
			bt_add.setText("取消关联");
		} else {
			bt_add.setText("加关联");
		}
	}

	public void setAttention() {
		if (bis_attention) {
			bt_addguanzhu.setText("取消关注");
		} else {
			bt_addguanzhu.setText("加关注");
		}
	}

}
