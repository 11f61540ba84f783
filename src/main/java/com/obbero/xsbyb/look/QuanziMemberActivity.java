/*
 * Lists the members of the circle whose id arrives as the "id" intent extra, and lets the user
 * filter them by a search term. Each request sends the current key, URL-encoded, and its reply
 * replaces the whole list shown by QuanziMemberAdapter. The title's right-hand action runs the
 * search. Tapping a row opens that member's profile through XsbybUtils, using the row's id and
 * role.
 */
package com.obbero.xsbyb.look;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utils.StringUtil;
import com.obbero.utils.ToastUtil;
import com.obbero.utils.XsbybUtils;
import com.obbero.xsbyb.BaseActivity;
import com.obbero.xsbyb.MyApplication;
import com.obbero.xsbyb.R;
import com.obbero.xsbyb.adapter.QuanziMemberAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/***********************************************************
 * /
 * 
 * 类描述： 圈子成员
 * 
 * /
 ************************************************************/
@SuppressLint("NewApi")
public class QuanziMemberActivity extends BaseActivity implements View.OnClickListener {
	private ListView lvData;
	private EditText et_content;
	private QuanziMemberAdapter adapter;
	private ArrayList<HashMap<String, String>> datas;
	private String rid;
	private Intent bigIntent;
	/**
	 * Search term that starts empty, so the first load sends an empty search; later it is read
	 * from the text field.
	 */
	private String key;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quanzimember);
		setTitle(R.string.quanzichengyuan, true, TITLE_TYPE_IMG, R.drawable.left_back, true, TITLE_TYPE_TEXT, R.string.sousuo);
		initViews();
		initData();
		initListener();
		registerBack();
		rightDo();
	}

	@Override
	protected void rightDoWhat() {
		// Prefixing "" turns the field's Editable into a String; an empty field shows the notnull
		// toast and sends no request.
		key = "" + et_content.getText();
		if (!StringUtil.isEmpty(key)) {
			ring_user();
		} else
			ToastUtil.makeShortText(QuanziMemberActivity.this, R.string.notnull);
	}

	private void initListener() {
		lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg2 is the clicked position, which indexes datas because the adapter was built
				// on this same list object.
				HashMap<String, String> map = datas.get(arg2);
				String role = map.get("role");
				String id = map.get("id");
				XsbybUtils.startPersonInfo(QuanziMemberActivity.this, id, role, 1);
			}
		});
	}

	private void initData() {
		key = "";
		bigIntent = getIntent();
		if (bigIntent.hasExtra("id")) {
			rid = bigIntent.getStringExtra("id");
			ring_user();
		}
		// The adapter keeps this exact list, so replies must change its contents with clear and
		// addAll rather than assign a new list.
		datas = new ArrayList<HashMap<String, String>>();
		adapter = new QuanziMemberAdapter(QuanziMemberActivity.this, datas);
		lvData.setAdapter(adapter);
	}

	private void initViews() {
		lvData = (ListView) findViewById(R.id.prlv_content);
		et_content = (EditText) findViewById(R.id.et_content);
	}

	private void ring_user() {
		showWaitDialog();
		String search;
		try {
			// UTF-8 is a charset every Java platform supports, so the fallback to the raw key is
			// there only to satisfy the checked exception.
			search = URLEncoder.encode(key, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			search = key;
		}
		String url = String.format(
				"https://www.app-host.example/index.php?r=default/ring/ring_user&token=%1$s&uid=%2$s&rid=%3$s&search=%4$s",
				application.getUserinfobean().getToken(), application.getUserinfobean().getUser_id(), rid, search);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, QuanziMemberActivity.this, url, map,
				this, MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_RING_USER);
	}

	@Override
	public void onClick(View arg0) {
	}

	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		switch (method) {
		case HttpStaticApi.HTTP_RING_USER:
			try {
				// Clearing before parsing means that a failed parse or an empty reply leaves an
				// empty list instead of the previous results.
				datas.clear();
				adapter.notifyDataSetChanged();
				ArrayList<HashMap<String, String>> smalldatas = (ArrayList<HashMap<String, String>>) ParserUtil
						.parserRing_user(data).getSerializable("ring_user");
				if (smalldatas != null && smalldatas.size() > 0)
					datas.addAll(smalldatas);
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}
}
