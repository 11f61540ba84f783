/*
 * Lets the user pick what kind of record to add from five fixed categories, with a server-supplied
 * sub-list for some of them. A tap on the first list sets id to the row position plus one.
 * Positions 1 and 3 request their sub-items through check_update, and the others open
 * AddBingChengActivity at once. The answer arrives in backSuccessHttp, which caches a non-empty
 * list under "<id>.json", falls back to that file otherwise, and refills the second list. Tapping
 * a sub-item opens AddBingChengActivity with the id, its name, its child list and its hide key.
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
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.utils.ObjectUtils;
import com.obbero.utils.ToastUtil;
import com.obbero.xsbyb.BaseActivity;
import com.obbero.xsbyb.MyApplication;
import com.obbero.xsbyb.R;
import com.obbero.xsbyb.adapter.SelectAdapter;
import com.obbero.xsbyb.adapter.SelectStringAdapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加号选择项目
 */
public class SelectXuanxiangkActivity extends BaseActivity {
	private ListView listView1;
	private ListView listView2;
	private ArrayList<String> datas;
	private ArrayList<BingChengBean> subDatas;
	private TextView tv_juti;
	private SelectStringAdapter adapterone;
	private SelectAdapter adaptertwo;

	private String number = "1";// request number
	/**
	 * Category id as text. It is derived from the tapped row of listView1 and reused by the
	 * request, the cache file name and the intents of both lists.
	 */
	private String id;
	private JSONObject jsonObject = null;
	private ArrayList<BingChengBean> resultDatas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_selectxuanxiang);
		this.setTitle(R.string.selectxiangmu, true, TITLE_TYPE_IMG,
				R.drawable.left_back, true, TITLE_TYPE_TEXT, R.string.kong);
		initViews();
		initData();
		initListener();
		registerBack();
	}

	@Override
	protected void rightDoWhat() {
		super.rightDoWhat();
		ToastUtil.makeShortText(this, R.string.caozuochenggong);
	}

	private void initData() {
		datas = new ArrayList<String>();
		subDatas = new ArrayList<BingChengBean>();
		// Row order matters: the click handler maps position to id and treats positions 1 and 3 as
		// the categories that have sub-lists.
		datas.add("病史");
		datas.add("治疗记录");
		datas.add("常规指标");
		datas.add("化验指标");
		datas.add("影像检查");
		adapterone = new SelectStringAdapter(this, datas);
		adaptertwo = new SelectAdapter(this, subDatas);
		listView1.setAdapter(adapterone);
		listView2.setAdapter(adaptertwo);

	}

	private void initViews() {
		tv_juti = (TextView) findViewById(R.id.tv_juti);
		listView1 = (ListView) findViewById(R.id.listView1);
		listView2 = (ListView) findViewById(R.id.listView2);
	}

	private void initListener() {
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The qualified name is needed because the listener's own id parameter shadows the
				// field. For example, tapping 化验指标 at position 3 sets id to "4".
				SelectXuanxiangkActivity.this.id = (position + 1) + "";
				adapterone.setPosition(position);
				// Clears any earlier highlight in the sub-list, since its rows are about to be
				// replaced.
				adaptertwo.setPosition(-1);
				if (position == 3 || position == 1) {
					try {
						// If readObject yields null, the concatenation gives the text "null",
						// which JSONObject rejects. The catch branch then sends the same request
						// and shows the same views.
						JSONObject cacheJson = new JSONObject(ObjectUtils
								.readObject(SelectXuanxiangkActivity.this.id + ".json") + "");
						if (cacheJson != null && cacheJson.length() > 0) {
							number = cacheJson.optString("number");
						}
						check_update();
						tv_juti.setVisibility(View.VISIBLE);
						listView2.setVisibility(View.VISIBLE);
					} catch (JSONException e) {
						check_update();
						tv_juti.setVisibility(View.VISIBLE);
						listView2.setVisibility(View.VISIBLE);
					}
				} else {
					tv_juti.setVisibility(View.INVISIBLE);
					listView2.setVisibility(View.INVISIBLE);
					Intent intent = new Intent(SelectXuanxiangkActivity.this,
							AddBingChengActivity.class);
					intent.putExtra("cid", SelectXuanxiangkActivity.this.id);
					intent.putExtra("name", datas.get(position));
					startActivity(intent);
				}
			}
		});
		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adaptertwo.setPosition(position);
				BingChengBean bcb = subDatas.get(position);
				// bcb.object is cast unchecked to a list of BingChengBean; any other type stored
				// there fails here with ClassCastException.
				ArrayList<BingChengBean> bcbs = (ArrayList<BingChengBean>) bcb.object;
				Intent intent = new Intent(SelectXuanxiangkActivity.this,
						AddBingChengActivity.class);
				intent.putExtra("cid", SelectXuanxiangkActivity.this.id);
				intent.putExtra("name", bcb.name);
				intent.putExtra("data", bcbs);
				intent.putExtra("hide", bcb.hide);
				startActivity(intent);
			}
		});
	}

	private void check_update() {
		showWaitDialog();
		String format = "https://www.server.example/index.php?r=default/course/check_updates&uid=%1$s&token=%2$s&number=%3$s&id=%4$s";
		String url = String.format(format,
				application.getUserinfobean().getUser_id(),
				application.getUserinfobean().getToken(), "1", id);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, this,
				url, map, this, MyApplication.getRequestQueue(this),
				HttpStaticApi.HTTP_CHECK_UPDATES);
	}

	@Override
	public void backSuccessHttp(String resultMsg, int fromId) {
		super.backSuccessHttp(resultMsg, fromId);
		switch (fromId) {
		case HttpStaticApi.HTTP_CHECK_UPDATES:
			try {
				JSONObject mainObject = new JSONObject(resultMsg);
				if (mainObject.has("list")) {
					jsonObject = mainObject.getJSONObject("list");
					if (jsonObject != null && jsonObject.length() > 0) {
						ObjectUtils.fileSave(SelectXuanxiangkActivity.this,
								mainObject.toString(), id + ".json");
					} else {
						mainObject = new JSONObject(ObjectUtils
								.readObject(id + ".json") + "");
					}
				}
				// Clearing first means that switching categories replaces the sub-list instead of
				// adding to it.
				subDatas.clear();
				BigBingChengBean smallcbcb = BigBingChengBean
						.parserJson(mainObject).get(id);
				ArrayList<BingChengBean> smdatas = smallcbcb.onebcbs;
				// The parsed sub-items are also stored in the application-wide map under the same
				// id.
				application.getBingchengs().put(id, smdatas);
				subDatas.addAll(smdatas);
				adaptertwo.notifyDataSetChanged();

			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;

		default:
			break;
		}
	}

}
