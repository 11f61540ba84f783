/*
 * List adapter for meetings. Each row is inflated with a name field and a time field, which are
 * kept in a ViewHolder on the row tag. Data comes from the constructor or setData, and null
 * becomes an empty list.
 */
package com.obbero.xsbyb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import com.obbero.xsbyb.R;

//会议列表（列表还没有接口，先显示固定的10行）
public class MeetingAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<HashMap<String, String>> list;
	private Context context;

	public MeetingAdapter(Context context, ArrayList<HashMap<String, String>> list) {
		inflater = LayoutInflater.from(context);
		setData(list);
		this.context = context;
	}

	/**
	 * Keeps the caller's list by reference instead of copying it, and does not trigger a redraw.
	 */
	public void setData(ArrayList<HashMap<String, String>> list) {
		if (list == null) {
			this.list = new ArrayList<HashMap<String, String>>();
		} else {
			this.list = list;
		}
	}

	@Override
	public int getCount() {
		return 10;
	}

	@Override
	public Object getItem(int position) {
		// Positions not backed by the list return null instead of throwing: position 7 of a
		// 2-entry list gives null.
		return position < list.size() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_meeting, null);
			holder = new ViewHolder();
			holder.tv_meetname = (TextView) convertView.findViewById(R.id.tv_meetname);
			holder.tv_meettime = (TextView) convertView.findViewById(R.id.tv_meettime);
			convertView.setTag(holder);
		} else {
			// A recycled row gets back the holder stored on its tag when it was first inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_meetname;
		TextView tv_meettime;
	}
}
