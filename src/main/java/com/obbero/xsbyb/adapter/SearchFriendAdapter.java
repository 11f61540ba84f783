/*
 * Binds search-result user maps to rows with a name, an avatar and an action button. The button's
 * label and clickability depend on the listed user's role compared with the signed-in user's role.
 * getView passes both roles to StringUtil.getAddType, writes the chosen mode into the row map as
 * "type" ("0" for friend, "1" for relate), and tags the button with that map. A button click
 * reaches onClick, which forwards it to MyClicker with code 0.
 */
package com.obbero.xsbyb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbero.utils.StringUtil;
import com.obbero.xsbyb.MyApplication;
import com.obbero.xsbyb.MyClicker;
import com.obbero.xsbyb.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchFriendAdapter extends BaseAdapter implements View.OnClickListener{
	private ArrayList<HashMap<String, String>> list;
	private LayoutInflater inflater;
	private Context context;
	private MyClicker myClicker;
	/**
	 * Scratch value for the row being bound; every getView call overwrites it or resets it to
	 * null.
	 */
	private String role;
	/**
	 * Read once from the signed-in user's info in the constructor and reused for every row.
	 */
	private String role_self;

	public SearchFriendAdapter(Context context,
			ArrayList<HashMap<String, String>> list, MyClicker myClicker) {
		this.inflater = LayoutInflater.from(context);
		setData(list);
		this.context = context;
		this.myClicker = myClicker;
		role_self = MyApplication.getInstance().getUserinfobean().getType();
	}

	public void setData(ArrayList<HashMap<String, String>> data) {
		if (null == data) {
			this.list = new ArrayList<HashMap<String, String>>();
		} else {
			this.list = data;
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_friendsearchlist,
					null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_add = (TextView) convertView.findViewById(R.id.tv_add);
			holder.riv_photo = (ImageView) convertView.findViewById(R.id.riv_photo);
			holder.tv_add.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> map=list.get(position);
		String phone=map.get("phone");
		String is_friend=map.get("is_friend");
		String is_relate=map.get("is_relate");
		if (map.containsKey("username")) {
			String name=map.get("username");
			// An empty name falls back to the phone number; when the "username" key is absent, the
			// name view is not changed.
			if (!StringUtil.isEmpty(name)) {
				holder.tv_name.setText(name);
			}else{
				holder.tv_name.setText(phone);
			}
		}
		if (map.containsKey("avatar")) {
			ImageLoader.getInstance().displayImage(map.get("avatar"), holder.riv_photo);
		}
		if (map.containsKey("role")) {
			role = map.get("role");
		} else {
			// Reset so that a role from the previously bound row does not carry over to this one.
			role = null;
		}
		if (StringUtil.getAddType(role,role_self)) {
			// Modifies the caller's map in place; the handler that reads the button's tag uses
			// this value to tell a friend request from a relate request.
			map.put("type", "0");
			if ("0".equals(is_friend)) {	//未添加好友
				holder.tv_add.setText("加好友");
				// The listener is set again here because the "already added" branch clears it, and
				// a recycled row may have gone through that branch before.
				holder.tv_add.setOnClickListener(this);
			}else if ("1".equals(is_friend)) {	//已添加好友
				holder.tv_add.setText("已添加");
				// Clearing the listener stops clicks on users who are already added.
				holder.tv_add.setOnClickListener(null);
			}
		}else {
			map.put("type", "1");
			if ("0".equals(is_relate)) {	//未建立关联关系
				holder.tv_add.setText("加关联");
				holder.tv_add.setOnClickListener(this);
			} else if ("1".equals(is_relate)) {	//已建立关联关系
				holder.tv_add.setText("已关联");
				holder.tv_add.setOnClickListener(null);
			} 
		}
		holder.tv_add.setTag(map);
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		TextView tv_add;
		ImageView riv_photo;
	}

	/**
	 * Forwards clicks by view id: the add button maps to code 0 and the avatar id maps to code 1.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.riv_photo:
			myClicker.myClick(v, 1);
			break;
		case R.id.tv_add:
			myClicker.myClick(v, 0);
			break;
		default:
			break;
		}
	}
}
