/*
 * Hosts three tabs (chat, contacts, notify) that are swapped into the child container
 * small_contenttt through MainActivity's fragment manager. It also shows a popup under the
 * add-friend icon with three actions: create a group, search users, or find nearby friends. The
 * root view is inflated once and cached, so the init steps run only on first creation.
 * setTabSelection resets the header and then highlights one tab, creating each tab fragment lazily
 * and reusing it afterwards. When group creation returns RESULT_OK under request code 0, the group
 * list is refreshed if an instance exists.
 */
package com.obbero.xsbyb.contact;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.NewGroupActivity;
import com.obbero.utils.StringUtil;
import com.obbero.utils.Tools;
import com.obbero.xsbyb.BaseFragment;
import com.obbero.xsbyb.MainActivity;
import com.obbero.xsbyb.R;

/**
 * contact首页面
 * 
 */
@SuppressLint("NewApi")
public class ContactFragment extends BaseFragment implements View.OnClickListener {
	private Button bt_chat, bt_contacts, bt_notify;
	/**
	 * Each tab fragment is created on its first selection and kept, so switching back to a tab
	 * reuses the same instance.
	 */
	private ChatFragment chatFragment;
	private TongXunLuFragment txlFragment;
	private NotifyFragment nfFragment;
	private LinearLayout ll_one;
	private ImageView iv_addfriend;
	private PopupWindow pw;
	private TextView tv_creategroup, tv_tianjiafriend, tv_nearfriend;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_home_connection,
					null);
			// The popup content has to exist before initView, because initView wraps it in the
			// PopupWindow and looks up the popup's text views in it.
			view = inflater.inflate(R.layout.pw_contactl, null);
			initView();
			initListener();
			initData();
		} else {
			// A cached rootView can still be attached to the previous container. Returning it
			// without detaching it would make adding it again throw IllegalStateException.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	private void initData() {
		// The chat tab is the one selected on first creation.
		setTabSelection(0);
	}

	private void initView() {
		ll_one = (LinearLayout) rootView.findViewById(R.id.ll_one);
		bt_chat = (Button) rootView.findViewById(R.id.bt_chat);
		bt_contacts = (Button) rootView.findViewById(R.id.bt_contacts);
		bt_notify = (Button) rootView.findViewById(R.id.bt_notify);
		iv_addfriend = (ImageView) rootView.findViewById(R.id.iv_addfriend);

		pw = Tools.getPopupWindow(getActivity(), view,
				android.R.color.transparent);
		// The popup sizes itself to its content instead of using a fixed size.
		pw.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		tv_creategroup = (TextView) view.findViewById(R.id.tv_creategroup);
		tv_tianjiafriend = (TextView) view.findViewById(R.id.tv_tianjiafriend);
		tv_nearfriend = (TextView) view.findViewById(R.id.tv_nearfriend);
	}

	private void initListener() {
		iv_addfriend.setOnClickListener(this);
		bt_chat.setOnClickListener(this);
		bt_contacts.setOnClickListener(this);
		bt_notify.setOnClickListener(this);
		tv_creategroup.setOnClickListener(this);
		tv_tianjiafriend.setOnClickListener(this);
		tv_nearfriend.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_chat:
			setTabSelection(0);
			break;
		case R.id.bt_contacts:
			setTabSelection(1);
			break;
		case R.id.bt_notify:
			setTabSelection(2);
			break;
		case R.id.iv_addfriend:
			// Opens the popup anchored just below the add-friend icon.
			pw.showAsDropDown(v);
			break;
		case R.id.tv_creategroup:
			// Request code 0 is the value onActivityResult checks before it refreshes the group
			// list.
			startActivityForResult(new Intent(getActivity(),
					NewGroupActivity.class), 0);
			// The popup is dismissed after each action, so it is closed when the user returns.
			StringUtil.dissPw(pw);
			break;
		
		case R.id.tv_tianjiafriend:
			Intent intent = new Intent(getActivity(), SearchUserActivity.class);
			startActivity(intent);
			StringUtil.dissPw(pw);
			break;
		case R.id.tv_nearfriend:
			Intent intent2 = new Intent(getActivity(),
					NearFriendActivity.class);
			startActivity(intent2);
			StringUtil.dissPw(pw);
			break;
		default:
			break;
		}
	}

	/**
	 * clearTitle runs first so only the selected tab stays white. For example, type 1 sets the
	 * icon_contacts background, turns the contacts text white and replaces the container with
	 * txlFragment. Any other value commits an empty transaction and leaves the header cleared.
	 */
	private void setTabSelection(int type) {
		clearTitle();
		// The cast means the host activity must be a MainActivity; any other host throws
		// ClassCastException.
		FragmentTransaction ft = ((MainActivity) getActivity()).getFM()
				.beginTransaction();
		switch (type) {
		case 0:
			ll_one.setBackgroundResource(R.drawable.icon_chat);
			bt_chat.setTextColor(getResources().getColor(R.color.white));
			if (chatFragment == null) {
				chatFragment = new ChatFragment();
			}
			ft.replace(R.id.small_contenttt, chatFragment);
			break;
		case 1:
			ll_one.setBackgroundResource(R.drawable.icon_contacts);
			bt_contacts.setTextColor(getResources().getColor(R.color.white));
			if (txlFragment == null) {
				txlFragment = new TongXunLuFragment();
			}
			ft.replace(R.id.small_contenttt, txlFragment);
			break;
		case 2:
			ll_one.setBackgroundResource(R.drawable.icon_notify);
			bt_notify.setTextColor(getResources().getColor(R.color.white));
			if (nfFragment == null) {
				nfFragment = new NotifyFragment();
			}
			ft.replace(R.id.small_contenttt, nfFragment);
			break;
		}
		ft.commit();
	}

	/**
	 * 还原title
	 */
	public void clearTitle() {
		ll_one.setBackgroundResource(getResources().getColor(
				android.R.color.transparent));
		// All three tab labels return to orange, and setTabSelection then whitens the chosen one.
		bt_contacts.setTextColor(getResources().getColor(R.color.orange));
		bt_chat.setTextColor(getResources().getColor(R.color.orange));
		bt_notify.setTextColor(getResources().getColor(R.color.orange));

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled. GroupFragment.instance may be null if the group
		// list has never been created, so it is checked before refresh.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0:
				if (GroupFragment.instance != null) {
					GroupFragment.instance.refresh();
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
