/*
 * Renders named rows in adapter_select with a checkbox image: on for the single selected index,
 * gray for every other row, so at most one row looks checked. Row views are found once and cached
 * in a ViewHolder stored as the row's tag.
 */
package com.obbero.xsbyb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbero.xsbyb.R;

import java.util.ArrayList;
import java.util.HashMap;

//单选
public class SingleSelectionAdpter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<HashMap<String, String>> list;
	private int selected = -1;

	public SingleSelectionAdpter(Context context, ArrayList<HashMap<String, String>> list) {
		inflater = LayoutInflater.from(context);
		// A null list is replaced by an empty one, giving zero rows.
		this.list = list == null ? new ArrayList<HashMap<String, String>>() : list;
	}

	/** 选中这一行，其余的取消 */
	public void setBoolean(int position) {
		// Only stores the index; rows change appearance when the list next redraws, e.g. after
		// notifyDataSetChanged.
		selected = position;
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
			convertView = inflater.inflate(R.layout.adapter_select, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
			// The tag lets the else branch skip findViewById on recycled rows; the cast below
			// holds only because every row comes from this layout.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(list.get(position).get("name"));
		// e.g. with selected = 1, row 1 gets dx_checkbox_on and the others dx_checkbox_gray_on;
		// with -1 every row is gray.
		holder.iv_select.setImageResource(position == selected ? R.drawable.dx_checkbox_on
				: R.drawable.dx_checkbox_gray_on);
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		ImageView iv_select;
	}
}
