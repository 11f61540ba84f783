/*
 * Shows the user's chat groups in a pull-to-refresh list and opens a group chat when a row is
 * tapped. Groups come from the local EMGroupManager cache. Their ids are then sent in one request,
 * and the reply fills the shared MyApplication.logomap with a logo for each group id; the adapter
 * was built over that same map and over arrayList, so it is simply told to redraw. onCreateView
 * must run first, because initView, initListener and initData, called in that order, fill the
 * fields that refresh and the callbacks use. The static instance gives other code the live
 * fragment and is null once its view is destroyed.
 */
package com.obbero.xsbyb.contact;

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

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utils.PullToRefreshViewUtils;
import com.obbero.utils.StringUtil;
import com.obbero.xsbyb.BaseFragment;
import com.obbero.xsbyb.MyApplication;
import com.obbero.xsbyb.R;
import com.obbero.xsbyb.adapter.GroupListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * 群组列表
 */
public class GroupFragment extends BaseFragment
{
	/**
	 * Set in onCreateView and cleared in onDestroyView, so any caller of refresh through it must
	 * check for null first.
	 */
	public static GroupFragment instance;
	private PullToRefreshListView plistview;
	private ListView listView;
	private List<EMGroup> arrayList;
	private GroupListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		instance = this;
		// The inflated view is kept and reused when the view is recreated. A reused view is first
		// detached from its old parent, because a View that still has a parent cannot be added to
		// another container.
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
		arrayList = new ArrayList<EMGroup>();
		adapter = new GroupListAdapter(getActivity(), arrayList, MyApplication.logomap);
		listView.setAdapter(adapter);
		refresh();
	}

	private void initListener()
	{
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Row 0 never opens a chat, and adapter indexes are shifted by one. For example,
				// tapping the row at position 3 opens the group at adapter index 2.
				if (position > 0)
				{// 进入群聊
					Intent intent = new Intent(getActivity(), ChatActivity.class);
					// it is group chat
					intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
					intent.putExtra("groupId", adapter.getItem(position - 1).getGroupId());
					intent.putExtra("groupName", adapter.getItem(position - 1).getGroupName());
					startActivityForResult(intent, 0);
				}
			}
		});
		plistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{// 刷新数据
				refresh();
			}
		});
	}

	private void initView()
	{
		plistview = (PullToRefreshListView) rootView.findViewById(R.id.prlv_content);
		listView = plistview.getRefreshableView();
		PullToRefreshViewUtils.setText(plistview, getActivity(), PullToRefreshViewUtils.PULL_DOWN);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		Toast.makeText(getActivity(), "选择条目" + acmi.position, Toast.LENGTH_LONG).show();
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add("删除");
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		instance = null;
	}

	/**
	 * 刷新列表
	 */
	public void refresh()
	{
		// Both the list and the logo map are emptied, so groups that were left disappear along
		// with their logos. Logos stay empty until the my_group reply arrives.
		arrayList.clear();
		MyApplication.logomap.clear();
		arrayList.addAll(EMGroupManager.getInstance().getAllGroups());
		String[] groupids = new String[arrayList.size()];
		for (int i = 0; i < arrayList.size(); i++)
		{
			groupids[i] = arrayList.get(i).getGroupId();
		}
		// With no groups no request is sent, and the empty list is shown at once.
		if (groupids.length > 0)
		{
			String ids = StringUtil.getStrToStr(groupids);
			my_group(ids);
		}
		adapter.notifyDataSetChanged();
		// The pull indicator is always ended two seconds later, whether or not the logo request
		// has answered, because backSuccessHttp here never ends it.
		MyApplication.handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				plistview.onRefreshComplete();
			}
		}, 2000);
	}

	/** Requesting my group */
	private void my_group(String ids)
	{
		// The reply comes back through backSuccessHttp tagged HTTP_MY_GROUP. The groups are
		// already shown by then, and only their logos are still awaited.
		showWaitDialog();
		String url = String.format("https://www.app.example/index.php?r=default/friend/my_group&uid=%1$s&token=%2$s&group=%3$s",
				application.getUserinfobean().getUser_id(), application.getUserinfobean().getToken(), ids);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, getActivity(), url, map, this,
				MyApplication.getRequestQueue(getActivity()), HttpStaticApi.HTTP_MY_GROUP);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void backSuccessHttp(String data, int method)
	{
		super.backSuccessHttp(data, method);
		switch (method)
		{
			case HttpStaticApi.HTTP_MY_GROUP:
				try
				{
					ArrayList<HashMap<String, String>> logos = (ArrayList<HashMap<String, String>>) ParserUtil.parserMy_group(data).getSerializable(
							"group_list");
					// Each entry maps its hx_uuid to its logo, so the keys match the group ids
					// that were sent. For example, an entry with hx_uuid g1 and logo x makes
					// logomap.get(g1) return x when the adapter draws that group.
					if (logos != null && logos.size() > 0)
					{
						for (int j = 0; j < logos.size(); j++)
						{
							HashMap<String, String> group = logos.get(j);
							String gid = group.get("hx_uuid");
							String logo = group.get("logo");
							MyApplication.logomap.put(gid, logo);
						}
						adapter.notifyDataSetChanged();
					}
				}
				catch (JSONException e)
				{
					// On a parse error the groups stay listed without logos.
					e.printStackTrace();
				}
				break;
		}
	}
}
