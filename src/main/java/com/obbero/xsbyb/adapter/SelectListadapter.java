/*
 * Shows each string of a fixed array in one adapter_selectlist cell, with ids equal to positions;
 * the array's length fixes the number of cells.
 */
package com.obbero.xsbyb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbero.xsbyb.R;

//数字转盘的每一格
public class SelectListadapter extends BaseAdapter {
	private LayoutInflater inflater;
	private String[] items;

	public SelectListadapter(Context context, String[] items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		// The array is used as given, so the caller must pass a non-null one.
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_selectlist, null);
		}
		TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
		// Recycled cells are reused and only their text is replaced.
		tv_content.setText(items[position]);
		return convertView;
	}
}
