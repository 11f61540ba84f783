/*
 * Shows the current user's friend list, opens a chat with a friend on tap, and deletes a friend
 * after a long-press and confirmation. Loading goes through friendlist with type "1"; each reply
 * appends the rows and also puts every friend into the application's contact map, keyed by
 * username. A long-press stores the list position and shows a confirm dialog, whose confirm action
 * sends add_friend for that row; the reply then removes the same row locally. A static instance is
 * kept while the view exists, so other code can call refresh.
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
import com.obbero.xsbyb.adapter.FriendAdapter;

import java.util.ArrayList;

import org.json.JSONException;

public class FriendFragment extends BaseFragment implements MyClicker{
    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null whenever this fragment has
     * no view.
     */
    public static FriendFragment instance;
    private FriendAdapter adapter;
	private ArrayList<FriendBean> datas;
	private ListView listView;
	private PullToRefreshListView plistview;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Assigned on every onCreateView, including when the cached rootView is reused.
		instance = this;
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_xlv,null);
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
		
		adapter = new FriendAdapter(getActivity(), datas, this);
		listView.setAdapter(adapter);
		
		// The dialog is built once; its callback reads position when the user confirms, so it
		// deletes the row long-pressed last. The code treats position as one ahead of the datas
		// index, e.g. a long-press at list position 3 targets datas.get(2).
		dialog=DialogUtils.getDialogFour(getActivity(), new DialogUtils.DoWhat() {
			@Override
			public void selectWhich(int which) {
			}
			@Override
			public void doWhat() {
				FriendBean fb=datas.get(position-1);
				add_friend(fb.getUid());
			}
		}, "警告", "确定要删除吗？");
		
		friendlist();
	}
	private void initListener() {
		//下拉刷新啦
		plistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing first is needed because refresh only re-requests and the reply appends.
				datas.clear();
				adapter.notifyDataSetChanged();
				refresh();
			}
		});
		
		// 添加事件
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Returning true consumes the long-press, so no item click follows it.
				position=arg2;
				dialog.show();
				return true;
			}
		});
	}
	private AlertDialog dialog;
	/**
	 * Raw ListView position from the last long-press, shared by the dialog callback and the delete
	 * reply.
	 */
	private int position;
	private void initView() {
		plistview=(PullToRefreshListView) rootView.findViewById(R.id.prlv_content);
		listView =plistview.getRefreshableView();
		PullToRefreshViewUtils.setText(plistview, getActivity(), PullToRefreshViewUtils.PULL_DOWN);
	}
	
	/**
	 * Deleting a friend uses the add_friend endpoint, with the friend's uid as fid.
	 */
	private void add_friend(String fid) {
		showWaitDialog();
		String url = String.format("https://www.app-server.example/index.php?r=default/friend/add_friend&uid=%1$s&token=%2$s&fid=%3$s",
				application.getUserinfobean().getUser_id(), application.getUserinfobean().getToken(), fid);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, getActivity(), url, map, this,
				MyApplication.getRequestQueue(getActivity()), HttpStaticApi.HTTP_ADD_FRIEND);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Only reports the chosen item's adapter position in a long toast, then marks the
		// selection as handled.
		AdapterView.AdapterContextMenuInfo acmi=(AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		Toast.makeText(getActivity(), "选择条目"+acmi.position, Toast.LENGTH_LONG).show();
		return true;
	}
	
	private void friendlist() {
		showWaitDialog();
		String url = String.format("https://www.app-server.example/index.php?r=default/friend/my_friend_list&uid=%1$s&token=%2$s&type=%3$s",
				application.getUserinfobean().getUser_id(), application.getUserinfobean().getToken(), "1");
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, getActivity(), url, map, this,
				MyApplication.getRequestQueue(getActivity()), HttpStaticApi.HTTP_MY_FRIEND_LIST);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add("删除");
		menu.add("加入黑名单");
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		instance = null;
	}
	/**
	 * Only re-requests the list; a caller that wants a clean list must clear datas first, as the
	 * pull listener does, or the rows are appended after the existing ones.
	 */
	public void refresh() {
		friendlist();
    }
	
	@Override
	public void backSuccessHttp(String info, int method) {
		super.backSuccessHttp(info, method);
		if (plistview.isRefreshing()) {
			plistview.onRefreshComplete();
		}
		switch (method) {
		case HttpStaticApi.HTTP_MY_FRIEND_LIST:
			try {
				ArrayList<FriendBean> smalllist=(ArrayList<FriendBean>)ParserUtil.parserMy_friend_list(info).getSerializable("friend_list");
				datas.addAll(smalllist);
				adapter.notifyDataSetChanged();
				
				// Walks all of datas, not just the new page, so every friend shown is put into the
				// contact map; putting the same username again replaces the older entry.
				for(int i=0;i<datas.size();i++){
					User user=User.FTU(datas.get(i));
					application.getContactList().put(user.getUsername(), user);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case HttpStaticApi.HTTP_ADD_FRIEND:
			ToastUtil.makeShortText(getActivity(), "删除成功");
			// Uses the same position-1 index as the dialog lookup, so it depends on position not
			// changing between confirmation and reply.
			datas.remove(position-1);
			adapter.notifyDataSetChanged();
			break;
		default:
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
	@Override
	public void myClick(View view, int type) {
		// The tag is read before the switch, so every click type casts it to FriendBean; type 1
		// opens a chat using the friend's hx_account, name and avatar.
		FriendBean fb=(FriendBean) view.getTag();
		switch (type) {
		case 1:
			Intent ii = new Intent(getActivity(), ChatActivity.class);
			ii.putExtra("userId", fb.getHx_account());
			ii.putExtra("userName", fb.getName());
			ii.putExtra("userLogo", fb.getAvatar());
			startActivity(ii);
			break;
		default:
			break;
		}
	}
	@Override
	public void myLongClick(View view, int type) {
		
	}
}
