/*
 * Shows one circle's details for the id passed in the starting intent. It requests the circle
 * info, then fills the name, description, logo, member count and up to five member avatars from
 * the parsed reply. The join and exit buttons both send the same join-or-quit request, and which
 * of them is visible follows the is_join value from the last reply. After a successful join or
 * quit, it reloads the info, updates the buttons and asks QuanziFragment's live instance to
 * refresh. Tapping the member row opens QuanziMemberActivity for the same circle.
 */
package com.obbero.xsbyb.look;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbero.customview.RoundImageView;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utils.StringUtil;
import com.obbero.utils.ToastUtil;
import com.obbero.xsbyb.BaseActivity;
import com.obbero.xsbyb.MyApplication;
import com.obbero.xsbyb.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/************************************************************
 * /
 * 
 * 类描述：圈子详情
 * 
 * /
 ************************************************************/
public class QuanziInfoActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_name, tv_content, tv_personnum;
	private Button btn_jiaru, btn_exit;
	private ImageView iv_photo;
	/**
	 * Five avatar slots, filled by setImage in the order riv_photo, riv_photo1 up to riv_photo4.
	 */
	private RoundImageView riv_photo, riv_photo1, riv_photo2, riv_photo3, riv_photo4;
	private LinearLayout ll_one;
	private Intent bigIntent;
	/**
	 * Circle id from the intent extra "id", sent as rid in both requests and passed on to the
	 * member list; it stays null when the extra is absent.
	 */
	private String rid;
	private ArrayList<HashMap<String, String>> datas;
	private String name, logo, describe, is_join, join;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quanziinfo);
		setTitle(R.string.quanzixiangqing, true, TITLE_TYPE_IMG, R.drawable.left_back, true, TITLE_TYPE_TEXT, R.string.kong);
		initViews();
		// Views must be bound before this runs, because the info request started here writes into
		// them when its reply arrives.
		initData();
		initListener();
		registerBack();
	}

	private void initListener() {
		ll_one.setOnClickListener(this);
		btn_jiaru.setOnClickListener(this);
		btn_exit.setOnClickListener(this);
	}

	private void initData() {
		bigIntent = getIntent();
		// Without the "id" extra, no request is made and the screen keeps its layout defaults.
		if (bigIntent.hasExtra("id")) {
			rid = bigIntent.getStringExtra("id");
			ring_info();
		}
	}

	private void initViews() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_personnum = (TextView) findViewById(R.id.tv_personnum);
		btn_jiaru = (Button) findViewById(R.id.btn_jiaru);
		btn_exit = (Button) findViewById(R.id.btn_exit);
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		riv_photo = (RoundImageView) findViewById(R.id.riv_photo);
		riv_photo1 = (RoundImageView) findViewById(R.id.riv_photo1);
		riv_photo2 = (RoundImageView) findViewById(R.id.riv_photo2);
		riv_photo3 = (RoundImageView) findViewById(R.id.riv_photo3);
		riv_photo4 = (RoundImageView) findViewById(R.id.riv_photo4);
		ll_one = (LinearLayout) findViewById(R.id.ll_one);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_one:
			Intent intent = new Intent(QuanziInfoActivity.this, QuanziMemberActivity.class);
			// With no circle id, the member screen is not opened.
			if (!StringUtil.isEmpty(rid)) {
				intent.putExtra("id", rid);
				startActivity(intent);
			}
			break;
		// Both buttons send the identical request, which carries only token, uid and rid and no
		// join or quit flag; the reply then decides which button shows.
		case R.id.btn_jiaru:
			if (application.getUserinfobean().isLogin()) {
				ring_join_quit();
			} else
				ToastUtil.makeShortText(QuanziInfoActivity.this, "未登录");
			break;
		case R.id.btn_exit:
			if (application.getUserinfobean().isLogin()) {
				ring_join_quit();
			} else
				ToastUtil.makeShortText(QuanziInfoActivity.this, "未登录");
			break;
		}

	}

	private void ring_info() {
		showWaitDialog();
		// The token and user id come from the logged-in user bean, and rid is inserted into the
		// query string as is.
		String url = String.format(
				"https://www.app-host.example/index.php?r=default/ring/ring_info&token=%1$s&uid=%2$s&rid=%3$s",
				application.getUserinfobean().getToken(), application.getUserinfobean().getUser_id(), rid);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, QuanziInfoActivity.this, url, map,
				this, MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_RING_INFO);
	}

	private void ring_join_quit() {
		showWaitDialog();
		String url = String.format(
				"https://www.app-host.example/index.php?r=default/ring/ring_join_quit&token=%1$s&uid=%2$s&rid=%3$s",
				application.getUserinfobean().getToken(), application.getUserinfobean().getUser_id(), rid);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, QuanziInfoActivity.this, url, map,
				this, MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_RING_JOIN_QUIT);
	}

	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		switch (method) {
		case HttpStaticApi.HTTP_RING_INFO:
			try {
				Bundle bundle = ParserUtil.parserRing_info(data);
				name = bundle.getString("name");
				logo = bundle.getString("logo");
				describe = bundle.getString("describe");
				is_join = bundle.getString("is_join");
				join = bundle.getString("join");
				datas = (ArrayList<HashMap<String, String>>) bundle.getSerializable("ring_user");
				// The count text and avatars change only for a non-empty member list, so an empty
				// list leaves the previous count on screen.
				if (datas != null && datas.size() > 0) {
					tv_personnum.setText(join + "人");
					setImage(datas);
				}
				setAction();
				tv_name.setText(name);
				tv_content.setText(describe);
				ImageLoader.getInstance().displayImage(logo, iv_photo, MyApplication.options);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case HttpStaticApi.HTTP_RING_JOIN_QUIT:
			// Reloads the info so that the count, avatars and is_join reflect the change. Until
			// that reply arrives, a previous "1" is flipped to "0" so the join button shows at
			// once, while a previous "0" only shows a success toast.
			ring_info();
			if ("1".equals(is_join))// 不可加入
			{
				is_join = "0";// 可以加入
				setAction();
			} else if ("0".equals(is_join)) {
				ToastUtil.makeShortText(QuanziInfoActivity.this, R.string.caozuochenggong);
			}
			if (QuanziFragment.instance != null) {// 用于加入圈子后重新加载
				QuanziFragment.instance.refresh();
			}
			break;
		}
	}

	/**
	 * "1" shows only the exit button and "0" shows only the join button; any other value,
	 * including null before the first reply, hides both.
	 */
	private void setAction() {
		if ("1".equals(is_join)) {// 不可加入
			btn_exit.setVisibility(View.VISIBLE);
			btn_jiaru.setVisibility(View.GONE);
		} else if ("0".equals(is_join)) {
			btn_exit.setVisibility(View.GONE);
			btn_jiaru.setVisibility(View.VISIBLE);
		} else {
			btn_exit.setVisibility(View.GONE);
			btn_jiaru.setVisibility(View.GONE);
		}

	}

	/**
	 * Fills the avatar slots from the front of the list, capped at five. For example, with three
	 * users, case 3 shows riv_photo2 with index 2, then falls through to index 1 and index 0, and
	 * riv_photo3 and riv_photo4 stay hidden.
	 */
	private void setImage(ArrayList<HashMap<String, String>> users) {
		clean();
		// falls through so that the first (at most five) member avatars are shown
		switch (users.size() > 5 ? 5 : users.size()) {
		case 5:
			riv_photo4.setVisibility(View.VISIBLE);
			AnsynHttpRequest.readBitmapViaImageLoader(users.get(4).get("avatar"), riv_photo4, MyApplication.getRequestQueue(this));
		case 4:
			riv_photo3.setVisibility(View.VISIBLE);
			AnsynHttpRequest.readBitmapViaImageLoader(users.get(3).get("avatar") + "", riv_photo3,
					MyApplication.getRequestQueue(this));
		case 3:
			riv_photo2.setVisibility(View.VISIBLE);
			AnsynHttpRequest.readBitmapViaImageLoader(users.get(2).get("avatar"), riv_photo2, MyApplication.getRequestQueue(this));
		case 2:
			riv_photo1.setVisibility(View.VISIBLE);
			AnsynHttpRequest.readBitmapViaImageLoader(users.get(1).get("avatar"), riv_photo1, MyApplication.getRequestQueue(this));
		case 1:
			riv_photo.setVisibility(View.VISIBLE);
			AnsynHttpRequest.readBitmapViaImageLoader(users.get(0).get("avatar"), riv_photo, MyApplication.getRequestQueue(this));
			break;
		}
	}

	/**
	 * Hides all slots first so that a shorter list after a reload leaves no stale avatars showing.
	 */
	private void clean() {
		riv_photo4.setVisibility(View.GONE);
		riv_photo3.setVisibility(View.GONE);
		riv_photo2.setVisibility(View.GONE);
		riv_photo1.setVisibility(View.GONE);
		riv_photo.setVisibility(View.GONE);
	}
}
