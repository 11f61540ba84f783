/*
 * Shows one comment floor as a list header, with its child replies below, and posts new replies to
 * it. The post's id, type and rid come from the live DongtaiDetailActivity.instance; if there is
 * none, no request is made. Both the list response and the send response end in showFloor. That
 * method rewrites the header, replaces datas with the floor's "child" list and resets the reply
 * hint. replyIndex picks the target: a valid index into datas answers that reply, and anything
 * else answers the floor author.
 */
package com.obbero.xsbyb.look;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utils.SmileUtils;
import com.obbero.utils.StringUtil;
import com.obbero.utils.ToastUtil;
import com.obbero.xsbyb.BaseActivity;
import com.obbero.xsbyb.MyApplication;
import com.obbero.xsbyb.R;
import com.obbero.xsbyb.adapter.ReplyLouNumAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * One comment floor of the post open in DongtaiDetailActivity ("pid" = the floor's comment id,
 * "data" = its floor number) with its replies. Sending replies to the floor, or to the reply tapped
 * (or given as "dat", its index); the updated floor goes back under "data".
 */
@SuppressWarnings("unchecked")
public class ReplyLouNumActivity extends BaseActivity implements View.OnClickListener {
	private ListView lv_reply;
	private TextView tv_name, tv_content, tv_time;
	private EditText et_content;
	private Button btn_send;
	private View header;
	private ReplyLouNumAdapter adapter;
	private ArrayList<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
	/**
	 * iid, type and rid start empty and stay empty unless the detail screen is alive; pid is used
	 * both to filter the list request and as the parent of new replies.
	 */
	private String pid, iid = "", type = "", rid = "";
	/** The reply being answered, or -1 for the floor itself. */
	private int replyIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_replylounum);
		Intent bigIntent = getIntent();
		pid = bigIntent.getStringExtra("pid");
		// A preselected reply index only shows in the hint once showFloor has filled datas.
		replyIndex = bigIntent.getIntExtra("dat", -1);
		setTitle("第" + bigIntent.getStringExtra("data") + "楼", true, TITLE_TYPE_IMG, R.drawable.left_back, false, 0, null);
		registerBack();
		lv_reply = (ListView) findViewById(R.id.lv_reply);
		et_content = (EditText) findViewById(R.id.et_content);
		btn_send = (Button) findViewById(R.id.btn_send);
		header = LayoutInflater.from(this).inflate(R.layout.header_replylounum, null);
		tv_name = (TextView) header.findViewById(R.id.tv_name);
		tv_content = (TextView) header.findViewById(R.id.tv_content);
		tv_time = (TextView) header.findViewById(R.id.tv_time);
		// The header takes list position 0, which is why row taps subtract one.
		lv_reply.addHeaderView(header);
		adapter = new ReplyLouNumAdapter(this, datas);
		lv_reply.setAdapter(adapter);
		btn_send.setOnClickListener(this);
		header.setOnClickListener(this);
		lv_reply.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header, which has its own click listener; e.g. tapping
				// position 3 targets datas index 2.
				if (position > 0) {
					replyIndex = position - 1;
					showTarget();
				}
			}
		});
		if (DongtaiDetailActivity.instance != null) {
			iid = DongtaiDetailActivity.instance.getId();
			type = DongtaiDetailActivity.instance.getType();
			rid = DongtaiDetailActivity.instance.getRid();
			comment_list();
		}
	}

	private void showTarget() {
		// Range-checked because replyIndex can come from the intent before any data loads;
		// out-of-range values fall back to the floor author.
		if (replyIndex >= 0 && replyIndex < datas.size()) {
			et_content.setHint(getString(R.string.huifu) + datas.get(replyIndex).get("uname") + ":");
		} else {
			et_content.setHint(getString(R.string.huifu) + tv_name.getText() + ":");
		}
	}

	private void showFloor(HashMap<String, Object> floor) {
		tv_name.setText("" + floor.get("uname"));
		tv_content.setText(SmileUtils.getSmiledText(this, StringUtil.getStr("" + floor.get("content"))));
		tv_time.setText("" + floor.get("create_time"));
		datas.clear();
		// Without a "child" list the reply list is simply emptied.
		if (floor.get("child") != null) {
			datas.addAll((ArrayList<HashMap<String, String>>) floor.get("child"));
		}
		adapter.notifyDataSetChanged();
		showTarget();
	}

	@Override
	public void onClick(View v) {
		// Tapping the header resets the target to the floor itself.
		if (v == header) {
			replyIndex = -1;
			showTarget();
		} else if (v.getId() == R.id.btn_send) {
			// Prefixing "" turns the Editable into a String before the emptiness check.
			if (StringUtil.isEmpty("" + et_content.getText())) {
				ToastUtil.makeShortText(this, "内容不能为空");
			} else {
				comment_send();
			}
		}
	}

	private void comment_list() {
		showWaitDialog();
		String url = String.format("https://www.service.example/index.php?r=default/comment/comment_list&token=%1$s&uid=%2$s&iid=%3$s&type=%4$s&rid=%5$s&one=%6$s&page=%7$s&num=10",
				application.getUserinfobean().getToken(), application.getUserinfobean().getUser_id(), iid, type, rid, pid, "1");
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, this, url, map, this, MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_COMMENT_LIST);
	}

	private void comment_send() {
		showWaitDialog();
		// Uses the same range rule as showTarget, so the hint and the request always agree on the
		// target.
		boolean toReply = replyIndex >= 0 && replyIndex < datas.size();
		map = new HashMap<String, String>();
		map.put("uid", application.getUserinfobean().getUser_id());
		map.put("token", application.getUserinfobean().getToken());
		map.put("type", type);
		map.put("type_id", iid);
		map.put("pid", pid);
		map.put("content", "" + et_content.getText());
		map.put("uname", application.getUserinfobean().getUserName());
		map.put("img", "");
		// A floor-level reply sends at as "0" and aname as empty; a reply to a reply carries that
		// reply's uid and uname.
		map.put("at", toReply ? datas.get(replyIndex).get("uid") : "0");
		map.put("aname", toReply ? datas.get(replyIndex).get("uname") : "");
		map.put("rid", rid);
		map.put("host", "");
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, "https://www.service.example/index.php?r=default/comment/comment_send", map, this,
				MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_COMMENT_SEND);
	}

	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		try {
			switch (method) {
			case HttpStaticApi.HTTP_COMMENT_LIST:
				ArrayList<HashMap<String, Object>> floors = (ArrayList<HashMap<String, Object>>) ParserUtil
						.parserComment_list(data).getSerializable("comment_list");
				// Only the first floor is shown; an empty or missing list leaves the screen
				// unchanged.
				if (floors != null && floors.size() > 0) {
					showFloor(floors.get(0));
				}
				break;
			case HttpStaticApi.HTTP_COMMENT_SEND:
				HashMap<String, Object> floor = (HashMap<String, Object>) ParserUtil.parserComment_send(data)
						.getSerializable("list");
				if (floor != null) {
					showFloor(floor);
					// The updated floor map is returned under "data"; the result is set again on
					// each successful send, so the latest one is what the caller gets.
					setResult(RESULT_OK, new Intent().putExtra("data", floor));
				}
				// The input is cleared and the keyboard hidden even when the response has no
				// floor.
				et_content.setText("");
				StringUtil.hideSoftKeyboard(this);
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
