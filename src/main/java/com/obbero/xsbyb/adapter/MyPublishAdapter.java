/*
 * Adapter for the user's own posts, each stored as a map with name, content and create_time
 * entries. Rows are recycled through a ViewHolder. The row background carries the current map as
 * its tag, so the click listener can pass it to myclicker with code 0.
 */
package com.obbero.xsbyb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbero.utils.SmileUtils;
import com.obbero.utils.StringUtil;
import com.obbero.xsbyb.MyClicker;
import com.obbero.xsbyb.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用户发表的动态：标题、内容、时间；点击行 myClick(rl_bg, 0)，tag 为该行
 */
public class MyPublishAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<HashMap<String, Object>> list;
	private MyClicker myclicker;

	public MyPublishAdapter(Context context, ArrayList<HashMap<String, Object>> list, MyClicker myclicker) {
		inflater = LayoutInflater.from(context);
		setData(list);
		this.context = context;
		this.myclicker = myclicker;
	}

	/**
	 * Null becomes an empty list; a given list is kept by reference, not copied.
	 */
	public void setData(ArrayList<HashMap<String, Object>> arrayList) {
		if (arrayList == null) {
			list = new ArrayList<HashMap<String, Object>>();
		} else {
			list = arrayList;
		}
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_mypublish, null);
			holder = new ViewHolder();
			holder.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			// Created once per inflated row; the tag set below decides which post a click reports.
			holder.rl_bg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myclicker.myClick(v, 0);
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, Object> map = list.get(position);
		// Reset on every bind so that a recycled row reports the post it shows now, not an earlier
		// one.
		holder.rl_bg.setTag(map);
		// Each value goes through string concatenation first, so a missing key reaches
		// StringUtil.getStr as the text "null", and a non-string value arrives as its toString.
		String name = StringUtil.getStr(map.get("name") + "");
		holder.tv_name.setText(name);
		// An empty name hides the title view completely, so the row collapses to content and time.
		holder.tv_name.setVisibility(name.length() > 0 ? View.VISIBLE : View.GONE);
		// The content goes through SmileUtils.getSmiledText with the adapter's context before it
		// is displayed.
		holder.tv_content.setText(SmileUtils.getSmiledText(context, StringUtil.getStr(map.get("content") + "")));
		holder.tv_time.setText(StringUtil.getStr(map.get("create_time") + ""));
		return convertView;
	}

	class ViewHolder {
		RelativeLayout rl_bg;
		TextView tv_name, tv_content, tv_time;
	}
}
