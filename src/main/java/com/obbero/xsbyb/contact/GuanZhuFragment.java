/*
 * Lists the accounts the user follows in a pull-to-refresh list, and lets each row either unfollow
 * that account or open its profile. Rows come from one request whose reply is appended to datas,
 * so every pull first empties datas. Row buttons report through the MyClicker callbacks, which
 * store the tapped FriendBean in fb; the later HTTP_ADD_ATTENTION reply removes whatever fb holds
 * at that moment. Both success and failure replies end the pull indicator.
 */
package com.obbero.xsbyb.contact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbero.bean.FriendBean;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utils.PullToRefreshViewUtils;
import com.obbero.utils.ToastUtil;
import com.obbero.utils.XsbybUtils;
import com.obbero.xsbyb.BaseFragment;
import com.obbero.xsbyb.MyApplication;
import com.obbero.xsbyb.MyClicker;
import com.obbero.xsbyb.R;
import com.obbero.xsbyb.adapter.GuanZhuAdapter;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 关注
 */
public class GuanZhuFragment extends BaseFragment implements MyClicker
{
	private PullToRefreshListView plistview;
	private ListView listView;
	private ArrayList<FriendBean> datas;
	private GuanZhuAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// A reused view is detached from its old parent, since a View cannot be added to a second
		// container.
		if (rootView == null)
		{
			rootView = inflater.inflate(R.layout.fragment_xlv, null);
			initView();
			initListener();
			initData();
		}
		else
		{
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null)
			{
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	private void initData()
	{
		datas = new ArrayList<FriendBean>();
		adapter = new GuanZhuAdapter(getActivity(), datas, this);
		listView.setAdapter(adapter);
		my_attention_list();
	}

	private void initListener()
	{
		plistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// Clearing before the request keeps the appended reply from duplicating rows that
				// are already shown.
				datas.clear();
				adapter.notifyDataSetChanged();
				my_attention_list();
			}
		});
	}

	private void initView()
	{
		plistview = (PullToRefreshListView) rootView.findViewById(R.id.prlv_content);
		listView = plistview.getRefreshableView();
		PullToRefreshViewUtils.setText(plistview, getActivity(), PullToRefreshViewUtils.PULL_DOWN);
	}

	/** The attention list */
	private void my_attention_list()
	{
		showWaitDialog();
		String url = String.format("https://www.app.example/index.php?r=default/friend/my_attention_list&uid=%1$s&token=%2$s&type=%3$s",
				application.getUserinfobean().getUser_id(), application.getUserinfobean().getToken(), "1");
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, getActivity(), url, map, this,
				MyApplication.getRequestQueue(getActivity()), HttpStaticApi.HTTP_MY_ATTENTION_LIST);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void backSuccessHttp(String data, int method)
	{
		super.backSuccessHttp(data, method);
		// The first load is not a pull, so the indicator is ended only when one is running.
		if (plistview.isRefreshing())
		{
			plistview.onRefreshComplete();
		}
		switch (method)
		{
			case HttpStaticApi.HTTP_MY_ATTENTION_LIST:
				try
				{
					ArrayList<FriendBean> smalllist = (ArrayList<FriendBean>) ParserUtil.parserMy_attention_list(data).getSerializable("attention_list");
					datas.addAll(smalllist);
					adapter.notifyDataSetChanged();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				break;
			case HttpStaticApi.HTTP_ADD_ATTENTION:
				ToastUtil.makeShortText(getActivity(), "取消成功");
				// fb is the row last passed to myClick. If another row was tapped before this
				// reply arrived, that other row is the one removed.
				datas.remove(fb);
				adapter.notifyDataSetChanged();
				break;
		}
	}

	@Override
	public void backFailureHttp(String data, int method)
	{
		super.backFailureHttp(data, method);
		// On failure the list stays as it was, which after a pull means empty.
		if (plistview.isRefreshing())
		{
			plistview.onRefreshComplete();
		}
	}

	/**
	 * Holds the FriendBean of the last tapped row until the HTTP_ADD_ATTENTION reply uses it.
	 */
	private FriendBean fb;

	@Override
	public void myClick(View view, int type)
	{
		switch (type)
		{
			case 1:// 取消关注
				// The adapter must put the row's FriendBean in the view's tag; any other tag fails
				// this cast.
				fb = (FriendBean) view.getTag();
				// Sends the row's uid. The row leaves the list only when a success reply comes
				// back.
				add_attention(fb.getUid());
				break;
			case 2:// 进入关注对象的个人信息
				fb = (FriendBean) view.getTag();
				XsbybUtils.startPersonInfo(getActivity(), fb.getUid(), fb.getRole(), 1);
				break;
		}
	}

	/** 取消关注（添加） */
	private void add_attention(String rid)
	{
		showWaitDialog();
		String url = String.format("https://www.app.example/index.php?r=default/friend/add_attention&uid=%1$s&token=%2$s&aid=%3$s",
				application.getUserinfobean().getUser_id(), application.getUserinfobean().getToken(), rid);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, getActivity(), url, map, this,
				MyApplication.getRequestQueue(getActivity()), HttpStaticApi.HTTP_ADD_ATTENTION);
	}

	@Override
	public void myLongClick(View view, int type)
	{
	}
}
