/*
 * Shows the user's notifications in a pull-to-refresh list and lets each row be accepted, rejected
 * or opened to the sender's profile. The list loads with one request whose reply is appended, so a
 * pull first empties it. Accepting or rejecting goes through post_check, which reads the sid,
 * notifyType and check fields that myClick fills from the tapped row just before. The reply then
 * removes that row, which is kept in nb.
 */
package com.obbero.xsbyb.contact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbero.bean.NotifyBean;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utils.PullToRefreshViewUtils;
import com.obbero.utils.XsbybUtils;
import com.obbero.xsbyb.BaseFragment;
import com.obbero.xsbyb.MyApplication;
import com.obbero.xsbyb.MyClicker;
import com.obbero.xsbyb.R;
import com.obbero.xsbyb.adapter.LianXiAdapter;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 通知
 */
public class LianxiFragment extends BaseFragment implements MyClicker {
	private PullToRefreshListView plistview;
	private ListView listView;
	private ArrayList<NotifyBean> datas;
	private LianXiAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A reused view is detached from its old parent, since a View cannot be added to a second
		// container.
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
		datas = new ArrayList<NotifyBean>();
		adapter = new LianXiAdapter(getActivity(), datas, this);
		listView.setAdapter(adapter);
		inform();
	}

	private void initListener() {
		plistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing before the request keeps the appended reply from duplicating rows that
				// are already shown.
				datas.clear();
				adapter.notifyDataSetChanged();
				inform();
			}
		});
	}

	/** 通知请求数据 */
	private void inform() {
		showWaitDialog();
		String url = String.format("https://www.app.example/index.php?r=default/friend/inform&uid=%1$s&token=%2$s&type=%3$s",
				application.getUserinfobean().getUser_id(), application.getUserinfobean().getToken(), "1");
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, getActivity(), url, map, this, MyApplication.getRequestQueue(getActivity()),
				HttpStaticApi.HTTP_INFORM);
	}

	/** 审核 */
	private void post_check() {
		// Must run only after myClick has filled sid, notifyType and check. For example, accepting
		// the row at index 2 sends that row's id as sid, its type, and check 1.
		showWaitDialog();
		String url = String.format("https://www.app.example/index.php?r=default/friend/post_check&uid=%1$s&token=%2$s&sid=%3$s&type=%4$s&check=%5$s",
				application.getUserinfobean().getUser_id(), application.getUserinfobean().getToken(), sid, notifyType,
				check);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, getActivity(), url, map, this, MyApplication.getRequestQueue(getActivity()),
				HttpStaticApi.HTTP_POST_CHECK);
	}

	private void initView() {
		plistview = (PullToRefreshListView) rootView.findViewById(R.id.prlv_content);
		listView = plistview.getRefreshableView();
		PullToRefreshViewUtils.setText(plistview, getActivity(), PullToRefreshViewUtils.PULL_DOWN);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		// The first load is not a pull, so the indicator is ended only when one is running.
		if (plistview.isRefreshing()) {
			plistview.onRefreshComplete();
		}
		switch (method) {
			case HttpStaticApi.HTTP_INFORM:
				try {
					ArrayList<NotifyBean> smalllist = (ArrayList<NotifyBean>) ParserUtil.parserInform(data).getSerializable("inform_list");
					datas.addAll(smalllist);
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case HttpStaticApi.HTTP_POST_CHECK:// 审核
				// Removes the row last stored in nb by myClick. It does not read the reply body;
				// any reply that reaches this success callback removes the row.
				datas.remove(nb);
				adapter.notifyDataSetChanged();
				break;
		}
	}

	@Override
	public void backFailureHttp(String data, int method) {
		super.backFailureHttp(data, method);
		if (plistview.isRefreshing()) {
			plistview.onRefreshComplete();
		}
	}

	private NotifyBean nb;

	// 是否接受添加或关注，1 通过 ，0 拒绝
	private String check;
	// 通知发送者的角色、用户uid、通知类型、通知唯一ID
	private String role, notifyType, uid, sid;

	@Override
	public void myClick(View view, int type) {
		// The adapter must store the row index as an Integer tag. That index is read against datas
		// as it is now, so it must still match the list.
		int pos = (Integer) view.getTag();
		nb = datas.get(pos);
		// The type and id are taken on every click, though only cases 0 and 1 send them.
		notifyType = nb.getType();
		sid = nb.getId();
		switch (type) {
		// 拒绝
			case 0:
				check = "0";
				post_check();
				break;
			// 接受
			case 1:
				check = "1";
				post_check();
				break;
			// 进入发起人的个人信息
			case 2:
				// role and uid are used only to open the sender's profile.
				role = nb.getRole();
				uid = nb.getUid();
				XsbybUtils.startPersonInfo(getActivity(), uid, role, 1);
				break;
		}
	}

	@Override
	public void myLongClick(View view, int type) {
	}
}
