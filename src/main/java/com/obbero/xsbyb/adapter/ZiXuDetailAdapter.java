/*
 * Adapter that alternates two reply row layouts by position parity. Even positions use
 * item_replyone, which has a name and a reply text. Odd positions use item_replytwo, which also
 * has a to-name field. Each layout keeps its own holder type in the view tag.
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
import java.util.HashMap;

public class ZiXuDetailAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<HashMap<String, String>> list;
	private Context context;
	/**
	 * View type values must lie in 0 to getViewTypeCount() minus 1, because ListView uses them as
	 * indexes into its recycle pools.
	 */
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;

	public ZiXuDetailAdapter(Context context,
			ArrayList<HashMap<String, String>> list) {
		inflater = LayoutInflater.from(context);
		setData(list);
		this.context = context;
	}

	/**
	 * A null list is replaced by an empty one; a non-null list is kept by reference.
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
		return list.get(position);
	}

	@Override
	public int getItemViewType(int position) {
		// For example, position 3 gives 3 % 2 = 1, which is TYPE_2, so it gets the two-name
		// layout.
		return position % 2 == 0 ? TYPE_1 : TYPE_2;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType returns. ListView then only
		// hands back a convertView of the same type, which makes the holder casts below match the
		// inflated layout.
		return 2;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);

		if (convertView == null) {
			switch (type) {
			case TYPE_1:
				convertView = inflater.inflate(R.layout.item_replyone, null);
				ViewHolder holder = new ViewHolder();
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_replycontent = (TextView) convertView
						.findViewById(R.id.tv_replycontent);

				convertView.setTag(holder);

				break;

			case TYPE_2:
				convertView = inflater.inflate(R.layout.item_replytwo, null);
				ViewHolderTwo holdertwo = new ViewHolderTwo();
				holdertwo.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holdertwo.tv_toname = (TextView) convertView
						.findViewById(R.id.tv_toname);
				holdertwo.tv_replycontent = (TextView) convertView
						.findViewById(R.id.tv_replycontent);

				convertView.setTag(holdertwo);

				break;
			}
		} else {
			switch (type) {
			case TYPE_1:

				// The cast holds because recycling is per type, so a TYPE_1 position always
				// receives an item_replyone view.
				ViewHolder tag = (ViewHolder) convertView.getTag();
				break;
			case TYPE_2:

				ViewHolderTwo tagtwo = (ViewHolderTwo) convertView.getTag();
				break;
			}
		}
		switch (type) {
		case TYPE_1:
			

			break;
		case TYPE_2:
			

			break;
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_name, tv_replycontent;
	}

	class ViewHolderTwo {
		TextView tv_name, tv_toname, tv_replycontent;
	}
}
