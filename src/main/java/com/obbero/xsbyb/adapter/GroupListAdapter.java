/*
 * Feeds a list view with one row per EMGroup, showing the group's name and either a remote logo or
 * a bundled default icon. setData installs the list together with a map keyed by group id whose
 * values are image URIs handed to ImageLoader, and getView looks up each row's group id in that
 * map. Rows are recycled through a ViewHolder kept as the row view's tag, so child views are found
 * only when a row is first inflated.
 */
package com.obbero.xsbyb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.obbero.xsbyb.MyApplication;
import com.obbero.xsbyb.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<EMGroup> list;
	private HashMap<String, String> logomap;

	public GroupListAdapter(Context context, List<EMGroup> list,HashMap<String,String> logomap) {
		inflater = LayoutInflater.from(context);
		setData(list,logomap);
		this.context = context;
		this.logomap = logomap;
	}

	/**
	 * A null list is replaced by an empty list and an empty map, so getCount returns 0 instead of
	 * throwing; otherwise both arguments are kept by reference, so later changes to them show up
	 * on the next redraw.
	 */
	public void setData(List<EMGroup> arrayList,HashMap<String,String> logomap) {
		if (arrayList == null) {
			list = new ArrayList<EMGroup>();
			this.logomap = new HashMap<String,String>();
		} else {
			list = arrayList;
			this.logomap = logomap;
		}
	}

	public int getCount() {
		return list.size();
	}

	public EMGroup getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a freshly inflated row pays for findViewById; a recycled row gets its cached views
		// back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_listgroup, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.riv_photo = (ImageView) convertView.findViewById(R.id.riv_photo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		EMGroup g = getItem(position);
	
		String gid = g.getGroupId();
		// A group with no entry in the map gets the bundled icon, and setting it here also
		// replaces any logo a recycled row still showed.
		if(logomap.containsKey(gid)){
			String logo= logomap.get(gid);
			ImageLoader.getInstance().displayImage(logo, holder.riv_photo,MyApplication.options);
		}else{
			holder.riv_photo.setImageResource(R.drawable.group_icon);
		}
		holder.tv_name.setText(getItem(position).getGroupName());

		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		ImageView riv_photo;
	}

}
