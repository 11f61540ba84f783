/*
 * Shows the second level of a record category and fills each row's value from a saved entry.
 * initData reads the creation time, type and fid from the Intent, takes id from the type, restores
 * the last request number from the "<id>.json" cache and calls check_update. backSuccessHttp
 * parses that answer into datas and then always calls get_course_disease_info. That second answer
 * fills each row's value by matching the row's hide key. Rows react to taps only when isSanji
 * holds: for id "5" they open the comma-separated pictures, and otherwise a detail screen.
 */
package com.obbero.xsbyb.jiahao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obbero.bean.BigBingChengBean;
import com.obbero.bean.BingChengBean;
import com.obbero.bean.DataBean;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utils.ObjectUtils;
import com.obbero.utils.StringUtil;
import com.obbero.xsbyb.BaseActivity;
import com.obbero.xsbyb.MyApplication;
import com.obbero.xsbyb.R;
import com.obbero.xsbyb.ViewPagerActivity;
import com.obbero.xsbyb.adapter.AddBingChengAdapter;
import com.obbero.xsbyb.mine.MyZenLiaoJILuInfoActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二级Activity
 */
public class TwoItemActivity extends BaseActivity {

	private ListView listView;
	private TextView tvTitle;
	private AddBingChengAdapter adapter;

	private Intent bigIntent;
	private String create_time;
	private String type;
	private String id;
	private String fid;
	private ArrayList<BingChengBean> datas;
	private ArrayList<HashMap<String, String>> datass;
	private String number = "1";// request number
	private JSONObject jsonObject = null;
	private HashMap<String, String> mapp;
	/**
	 * False for ids "1" and "3" and true for every other id, including null when the Intent has no
	 * "data" extra.
	 */
	private boolean isSanji = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_twoitem);
        setTitle(R.string.kong, true, TITLE_TYPE_IMG, R.drawable.left_back, true, TITLE_TYPE_TEXT,
				R.string.kong);
		initViews();
		initData();
		initListener();
		registerBack();
	}

	private void initListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BingChengBean bcb = datas.get(position);
				if (isSanji) {
					if("5".equals(TwoItemActivity.this.id)){
						String value = bcb.value;
						if(!StringUtil.isEmpty(value)){
							ArrayList<String> strpics=new ArrayList<String>();
							// A value such as "a.jpg,b.jpg" becomes two entries. The viewer is
							// told to start at index "0", passed as text.
							String[] pics = value.split(",");
							for (int i = 0; i < pics.length; i++) {
								strpics.add(pics[i]);
							}
							Intent  intent=new Intent(TwoItemActivity.this, ViewPagerActivity.class);
							intent.putStringArrayListExtra("list", strpics);
							intent.putExtra("position", "0");
							startActivity(intent);
						}
					}else{
						Intent intent = new Intent(TwoItemActivity.this,
								MyZenLiaoJILuInfoActivity.class);
						// mapp is the map taken from the last get_course_disease_info answer.
						intent.putExtra("data", mapp);
						intent.putExtra("child", bcb);
						startActivity(intent);
					}
				}
			}
		});

	}

	private void get_course_disease_info() {
		showWaitDialog();
		String format = "https://www.server.example/index.php?r=default/course/get_course_disease_info&uid=%1$s&token=%2$s&create_time=%3$s&type=%4$s&fid=%5$s";
		String url = String
				.format(format, application.getUserinfobean().getUser_id(),
						application.getUserinfobean().getToken(), create_time,
						type, fid);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, this,
				url, map, this, MyApplication.getRequestQueue(this),
				HttpStaticApi.HTTP_GET_COURSE_DISEASE_INFO);
	}

	private void check_update() {
		showWaitDialog();
		String format = "https://www.server.example/index.php?r=default/course/check_updates&uid=%1$s&token=%2$s&number=%3$s&id=%4$s";
		String url = String.format(format, application.getUserinfobean()
				.getUser_id(), application.getUserinfobean().getToken(), number,
				id);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, this,
				url, map, this, MyApplication.getRequestQueue(this),
				HttpStaticApi.HTTP_CHECK_UPDATES);
	}

	private void initData() {
		bigIntent = getIntent();
		if (bigIntent.hasExtra("data")) {
			DataBean db = (DataBean) bigIntent.getSerializableExtra("data");
			create_time = db.getDataone();
			type = db.getDatatwo();
			// id mirrors type, so the category drawn, the cache file and the update request all
			// use the same key.
			id = type;
		}
		if (bigIntent.hasExtra("fid")) {
			fid = bigIntent.getStringExtra("fid");
		}
		if ("1".equals(id) || "3".equals(id)) {
			isSanji = false;
		} else {
			isSanji = true;
		}
		datas = new ArrayList<BingChengBean>();
		datass = new ArrayList<HashMap<String, String>>();

		adapter = new AddBingChengAdapter(this, datas, 2);
		listView.setAdapter(adapter);
		tvTitle.setText(StringUtil.getLeiBie(type));

		try {
			JSONObject cacheJson = new JSONObject(ObjectUtils
					.readObject(id + ".json") + "");
			if (cacheJson != null && cacheJson.length() > 0) {
				// A cache without a "list" object throws here, so the catch resets number to "1"
				// before sending the same request.
				number = cacheJson.getJSONObject("list").optString("number");
			}
			check_update();
		} catch (JSONException e) {
			e.printStackTrace();
			number = "1";
			check_update();
		}
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.lv_content);
		tvTitle = (TextView) findViewById(R.id.tv_title);
	}

	@Override
	public void backSuccessHttp(String resultMsg, int fromId) {
		super.backSuccessHttp(resultMsg, fromId);
		switch (fromId) {
		case HttpStaticApi.HTTP_GET_COURSE_DISEASE_INFO:
			try {
				Bundle bundle = ParserUtil
						.parserGet_course_disease_info(resultMsg);
				mapp = (HashMap<String, String>) bundle
						.getSerializable("data");
				for (int i = 0; i < datas.size(); i++) {
					BingChengBean bcb = datas.get(i);
					String hide = bcb.hide;
					// Only rows whose hide key appears in the answer get a value; the others keep
					// what they had.
					if(mapp.containsKey(hide)){
						bcb.value=mapp.get(hide);
					}
				}
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case HttpStaticApi.HTTP_CHECK_UPDATES:
			try {
				JSONObject mainObject = new JSONObject(resultMsg);
				if (mainObject.has("list")) {
					jsonObject = mainObject.getJSONObject("list");
					if (jsonObject != null && jsonObject.length() > 0) {
						ObjectUtils.fileSave(TwoItemActivity.this,
								mainObject.toString(), id + ".json");
						// From here on jsonObject holds the whole response, not just its list, and
						// that is what the parsers below receive. The cached file holds the same
						// whole response.
						jsonObject = mainObject;
					} else {
						jsonObject = new JSONObject(ObjectUtils
								.readObject(id + ".json") + "");
					}
				}
				// Ids 1, 3 and 5 are flat lists shown without arrows. Other ids are nested, looked
				// up by id and shown with arrows.
				if ("1".equals(id) || "3".equals(id) || "5".equals(id)) {
					ArrayList<BingChengBean> smallbcbs = BingChengBean
							.getBCBS(jsonObject);
					// addAll appends, so each update response adds rows rather than replacing
					// them.
					datas.addAll(smallbcbs);
					adapter.setShowArrow(false);
					adapter.notifyDataSetChanged();
					application.getBingchengs().put(id, smallbcbs);
				} else {
					try {
						BigBingChengBean smallcbcb = BigBingChengBean
								.parserJson(jsonObject).get(id);
						ArrayList<BingChengBean> smdatas = smallcbcb.onebcbs;
						datas.addAll(smdatas);
						adapter.setShowArrow(true);
						adapter.notifyDataSetChanged();
						application.getBingchengs().put(id, smdatas);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The detail request runs after every update response, even after a parse failure, so
			// values are filled into whatever rows exist.
			get_course_disease_info();
			break;
		default:
			break;
		}
	}
}
