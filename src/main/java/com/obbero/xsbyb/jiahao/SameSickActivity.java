/*
 * Lists patients similar to the user, loaded from the similar_to_the_patients endpoint into a
 * pull-to-refresh list. The first request starts in onCreate. Pulling down clears the rows and
 * resets page to 1, while pulling up raises page and requests again. Each response is appended to
 * the shared datas list that the adapter displays. An empty first page shows a dialog that leads
 * to SelectXuanxiangkActivity. Tapping a row, reported through MyClicker with type 1, opens that
 * person's info by the uid stored in the row's tag.
 */
package com.obbero.xsbyb.jiahao;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utils.DialogUtils;
import com.obbero.utils.PullToRefreshViewUtils;
import com.obbero.utils.StringUtil;
import com.obbero.utils.ToastUtil;
import com.obbero.utils.XsbybUtils;
import com.obbero.xsbyb.BaseActivity;
import com.obbero.xsbyb.MyApplication;
import com.obbero.xsbyb.MyClicker;
import com.obbero.xsbyb.R;
import com.obbero.xsbyb.adapter.SameSickAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * 纷享，病友病例搜索
 * 
 */

@SuppressLint("NewApi")
public class SameSickActivity extends BaseActivity implements View.OnClickListener, MyClicker {

	private CheckBox cb_saverecord;
	/**
	 * Created once in initData; its confirm opens SelectXuanxiangkActivity and dismisses it.
	 */
	private AlertDialog dialog;
	private PullToRefreshListView ptrListView;
	private ListView lvData;
	/**
	 * The adapter holds this same list, so rows added or cleared here show once
	 * notifyDataSetChanged is called.
	 */
	private ArrayList<HashMap<String, String>> datas;
	private SameSickAdapter adapter;
	/**
	 * Holds the tag map of the most recently tapped row.
	 */
	HashMap<String, String> selectMap; 
	/**
	 * Starts at 1, goes back to 1 on pull-down and rises by one on each pull-up; two pull-ups from
	 * the start give 3.
	 */
	private int page =1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_samesick);
		setTitle(R.string.samesick, true, TITLE_TYPE_IMG, R.drawable.left_back, true, TITLE_TYPE_TEXT,
				R.string.kong);
		initViews();
		initData();
		initListener();
		registerBack();
		// Called after initData, so the adapter and the dialog exist before the response can
		// arrive.
		similar_to_the_patients();
	}

	@Override
	protected void rightDoWhat() {
		super.rightDoWhat();
		ToastUtil.makeShortText(this, R.string.caozuochenggong);
	}

	private void initData() {
		dialog = DialogUtils.getDialogOne(SameSickActivity.this, new DialogUtils.DoWhat() {

			@Override
			public void selectWhich(int which) {
			}

			@Override
			public void doWhat() {
				openActivity(SelectXuanxiangkActivity.class);
				StringUtil.dismiss(dialog);
			}
		}, "未完善的病例不能帮您查到相似病友，点击确定完善病例");
		datas = new ArrayList<HashMap<String,String>>();
		adapter = new SameSickAdapter(SameSickActivity.this, datas, this);
		lvData.setAdapter(adapter);
	}

	private void initViews() {
		ptrListView = (PullToRefreshListView) findViewById(R.id.prlv_content);
		PullToRefreshViewUtils.setText(ptrListView, this, PullToRefreshViewUtils.PULL_DOWN);
		lvData = ptrListView.getRefreshableView();
		cb_saverecord = (CheckBox) findViewById(R.id.cb_saverecord);
	}

	private void initListener() {
		ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Page is raised before the request; backSuccessHttp reads it to tell the first
				// page from later ones.
				page ++;
				similar_to_the_patients();
			}
		});
	}

	private void refresh() {
		// Old rows are cleared and the view is notified before the new request, so they disappear
		// at once.
		datas.clear();
		adapter.notifyDataSetChanged();
		page = 1;
		similar_to_the_patients();
		
	}

	/**
	 * 纷享页面，查找相似病友的接口
	 */
	private void similar_to_the_patients() {
		showWaitDialog();
		String url = String.format(
				"https://www.backend.example/index.php?r=default/course/similar_to_the_patients&uid=%1$s&token=%2$s",
				application.getUserinfobean().getUser_id(), application.getUserinfobean().getToken());

				AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, SameSickActivity.this, url, map, this, MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_SIMILAR_TO_THE_PATIENTS);
	}

	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		switch (method) {
		case HttpStaticApi.HTTP_SIMILAR_TO_THE_PATIENTS:
			// 纷享页面，查找相似病友
			try {
				// The refresh indicator is stopped before parsing, so it stops even if the parse
				// throws.
				if(ptrListView.isRefreshing()) {
					ptrListView.onRefreshComplete();
				}
				ArrayList<HashMap<String, String>> smalldatas = (ArrayList<HashMap<String, String>>) ParserUtil.parserSimilar_to_the_patients(data).getSerializable("list");
				// Non-empty results go on the end; 10 rows plus a pull-up returning 5 leaves 15.
				if(smalldatas != null && smalldatas.size() > 0) {
					datas.addAll(smalldatas);
					adapter.notifyDataSetChanged();
				} else {
					// An empty later page is silent. Only an empty first page shows the toast and
					// the prompt to complete the record.
					if(page == 1) {
						ToastUtil.makeShortText(this,"没有查找到相似病友,请完善病历再查找。");
						dialog.show();
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		default:
			break;
		}
	}
	

	
	
	@Override
	public void backFailureHttp(String data, int method) {
		super.backFailureHttp(data, method);
		// The refresh indicator also stops on failure, otherwise the list would stay in its
		// refreshing state.
		if(ptrListView.isRefreshing()){
			ptrListView.onRefreshComplete();
		}
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void myClick(View view, int type) {
		switch (type) {
		case 1:
			// 点击病例，查看别人的病历
			selectMap = (HashMap<String, String>)view.getTag();
			XsbybUtils.startPersonInfo(this, selectMap.get("uid"), "1", 1);
			break;

		default:
			break;
		}
	}


	@Override
	public void myLongClick(View view, int type) {
	}


}
