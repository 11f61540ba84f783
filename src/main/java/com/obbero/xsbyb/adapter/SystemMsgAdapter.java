/*
 * Binds NotifyBean entries to adapter_systemmsg rows, with the sender from getUsername and the
 * text from getContent. Each row's TextViews are looked up once and kept in a ViewHolder stored in
 * its tag. A null list becomes an empty one, so the adapter then shows no rows.
 */
package com.obbero.xsbyb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbero.bean.NotifyBean;
import com.obbero.xsbyb.R;

import java.util.ArrayList;

/**
 * 系统消息：发送者（系统）与内容
 */
public class SystemMsgAdapter extends BaseAdapter {
	/**
	 * Held by reference; changes made by its owner appear after notifyDataSetChanged.
	 */
	private ArrayList<NotifyBean> list;
	private LayoutInflater inflater;

	public SystemMsgAdapter(Context context, ArrayList<NotifyBean> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list == null ? new ArrayList<NotifyBean>() : list;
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
			convertView = inflater.inflate(R.layout.adapter_systemmsg, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			// Storing the holder lets recycled rows reach their TextViews without new lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NotifyBean nb = list.get(position);
		holder.tv_name.setText(nb.getUsername());
		holder.tv_content.setText(nb.getContent());
		return convertView;
	}

	class ViewHolder {
		TextView tv_name, tv_content;
	}
}
