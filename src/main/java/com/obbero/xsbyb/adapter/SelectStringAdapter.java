/*
 * Lists plain strings in adapter_selectstring rows and colors the one at the chosen position
 * orange and the rest black. setPosition stores the index and redraws at once. -1, the starting
 * value, highlights nothing.
 */
package com.obbero.xsbyb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbero.xsbyb.R;

import java.util.ArrayList;

//选择项目，病程类别
public class SelectStringAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<String> list;
	private Context context;
	private int position = -1;

	public SelectStringAdapter(Context context, ArrayList<String> list) {
		inflater = LayoutInflater.from(context);
		// A null list becomes empty, so the adapter shows no rows instead of throwing.
		this.list = list == null ? new ArrayList<String>() : list;
		this.context = context;
	}

	/** 选中的一行，-1为没有 */
	public void setPosition(int position) {
		this.position = position;
		notifyDataSetChanged();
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_selectstring, null);
		}
		TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
		tv_content.setText(list.get(position));
		// e.g. after setPosition(0), the first row is orange and every other row is black; an
		// index outside the list marks none.
		tv_content.setTextColor(context.getResources().getColor(
				position == this.position ? R.color.orange : R.color.black));
		return convertView;
	}
}
