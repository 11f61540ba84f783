/*
 * Shows a pull-to-refresh list of related friends loaded by a my_relate_list GET request.
 * Responses come back through backSuccessHttp and backFailureHttp, told apart by their
 * HttpStaticApi code. A long press stores the list position and opens a confirm dialog; confirming
 * sends add_relate with that friend's uid, and on success the row is removed locally. Row taps
 * from TongXunLuAdapter arrive in myClick: type 0 opens details and type 1 opens a chat. The datas
 * list is shared with the adapter, and position is shared by the long-press, dialog and success
 * handlers.
 */
package com.obbero.xsbyb.contact;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.domain.User;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbero.bean.FriendBean;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utils.DialogUtils;
import com.obbero.utils.PullToRefreshViewUtils;
import com.obbero.utils.ToastUtil;
import com.obbero.xsbyb.BaseFragment;
import com.obbero.xsbyb.MyApplication;
import com.obbero.xsbyb.MyClicker;
import com.obbero.xsbyb.R;
import com.obbero.xsbyb.adapter.TongXunLuAdapter;

import java.util.ArrayList;

import org.json.JSONException;

public class DoctorFragment extends BaseFragment implements MyClicker {
	private PullToRefreshListView plistview;
	private ListView listView;
	/**
	 * This is the same list the adapter was built with. Every change here must be followed by
	 * notifyDataSetChanged, and the list must not be reassigned once the adapter exists.
	 */
	private ArrayList<FriendBean> datas;
	private TongXunLuAdapter adapter;
	private AlertDialog dialog;
	/**
	 * Holds the raw ListView index, which counts the pull-to-refresh header. It is set on long
	 * press and read again when the delete request succeeds, so it must not change while that
	 * request is pending.
	 */
	private int position;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_xlv, null);
			initView();
			initListener();
			initData();

		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	private void initData() {
		datas = new ArrayList<FriendBean>();
		// The dialog is built once and reused. doWhat runs when the user confirms, and selectWhich
		// does nothing.
		dialog = DialogUtils.getDialogFour(getActivity(), new DialogUtils.DoWhat() {
			@Override
			public void selectWhich(int which) {
			}

			@Override
			public void doWhat() {
				// list positions include the pull-to-refresh header
				FriendBean fb = datas.get(position - 1);
				add_relate(fb.getUid());
			}
		}, "警告", "确定要删除吗？");
		adapter = new TongXunLuAdapter(getActivity(), datas, this);
		listView.setAdapter(adapter);

		// The first load runs after the adapter is attached, so results appended in
		// backSuccessHttp show up straight away.
		my_relate_list();
	}

	private void initListener() {
		plistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The success handler appends to datas, so clearing it first stops a refresh from
				// listing every friend twice.
				datas.clear();
				adapter.notifyDataSetChanged();
				my_relate_list();
			}

		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// For example, long-pressing the first friend gives arg2 = 1 because of the
				// header, which maps to datas index 0. Returning true consumes the long press.
				position = arg2;
				dialog.show();
				return true;
			}
		});
	}

	private void initView() {
		plistview = (PullToRefreshListView) rootView
				.findViewById(R.id.prlv_content);
		listView = plistview.getRefreshableView();
		// Applies the pull-down labels to the list's refresh header.
		PullToRefreshViewUtils.setText(plistview, getActivity(), PullToRefreshViewUtils.PULL_DOWN);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// Only shows the selected adapter position in a toast; it does not change the list.
		Toast.makeText(getActivity(), "选择条目" + acmi.position,
				Toast.LENGTH_LONG).show();
		return true;
	}

	private void my_relate_list() {
		// The uid and token come from the application's user info. The result is delivered to
		// backSuccessHttp with HTTP_MY_RELATE_LIST.
		showWaitDialog();
		String url = String
				.format("https://www.api.example/index.php?r=default/friend/my_relate_list&uid=%1$s&token=%2$s",
						application.getUserinfobean().getUser_id(),
						application.getUserinfobean().getToken());
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, getActivity(), url,
				map, this, MyApplication.getRequestQueue(getActivity()),
				HttpStaticApi.HTTP_MY_RELATE_LIST);

	}

	/**
	 * rid is the friend's uid taken from datas. On success the row at position minus 1 is removed,
	 * using the position stored when the long press happened.
	 */
	private void add_relate(String rid) {
		showWaitDialog();
		String url = String
				.format("https://www.api.example/index.php?r=default/friend/add_relate&uid=%1$s&token=%2$s&rid=%3$s",
						application.getUserinfobean().getUser_id(),
						application.getUserinfobean().getToken(), rid);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, getActivity(), url,
				map, this, MyApplication.getRequestQueue(getActivity()),
				HttpStaticApi.HTTP_ADD_RELATE);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// 添加上下文菜单项
		menu.add("删除");
		menu.add("加入黑名单");

	}

	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		// The refresh indicator is stopped for every response type, not only for list loads.
		if (plistview.isRefreshing()) {
			plistview.onRefreshComplete();
		}
		switch (method) {
		case HttpStaticApi.HTTP_MY_RELATE_LIST:
			try {
				// A JSONException is only printed, which leaves datas and the adapter as they
				// were.
				ArrayList<FriendBean> smalllist = (ArrayList<FriendBean>) ParserUtil.parserMy_relate_list(data)
						.getSerializable("relate_list");

				datas.addAll(smalllist);
				adapter.notifyDataSetChanged();
				// Walks the whole of datas, not just the batch that was added, and stores each
				// friend, converted by User.FTU, in the application contact list keyed by
				// username.
				for (int i = 0; i < datas.size(); i++) {
					User user = User.FTU(datas.get(i));
					application.getContactList().put(user.getUsername(), user);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case HttpStaticApi.HTTP_ADD_RELATE:
			ToastUtil.makeShortText(getActivity(), "删除成功");
			// Subtracts one for the header, matching the lookup done in the dialog's doWhat.
			datas.remove(position - 1);
			adapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void backFailureHttp(String data, int method) {
		super.backFailureHttp(data, method);
		// A failed request only ends the refresh animation, so the list keeps its current
		// contents.
		if (plistview.isRefreshing()) {
			plistview.onRefreshComplete();
		}
	}

	@Override
	public void myClick(View view, int type) {
		// The clicked view's tag must be the FriendBean the adapter set for that row, or this cast
		// fails.
		FriendBean fb = (FriendBean) view.getTag();
		switch (type) {
		case 0:
			// 医生详情
			Intent i = new Intent(getActivity(), DoctorInfoActivity.class);
			i.putExtra("data", fb.getUid());
			startActivity(i);
			break;
		case 1:
			// 聊天
			Intent ii = new Intent(getActivity(), ChatActivity.class);
			ii.putExtra("userId", fb.getHx_account());
			ii.putExtra("userName", fb.getName());
			ii.putExtra("userLogo", fb.getAvatar());
			startActivity(ii);
			break;
		}
	}

	@Override
	public void myLongClick(View view, int type) {

	}

}
