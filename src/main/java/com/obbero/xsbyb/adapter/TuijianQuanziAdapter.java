/*
 * Binds recommended-group maps to rows with a logo, a title, a description, and post and member
 * counts. Views are cached in a ViewHolder. The row background gets one listener at inflate time
 * that forwards to MyClicker with code 1. The current map is set as its tag on every bind, so a
 * click carries the group now shown. Each field is filled only when its key exists in the map, and
 * the logo is loaded through AnsynHttpRequest with the application's request queue.
 */
package com.obbero.xsbyb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbero.http.AnsynHttpRequest;
import com.obbero.xsbyb.MyApplication;
import com.obbero.xsbyb.MyClicker;
import com.obbero.xsbyb.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TuijianQuanziAdapter extends BaseAdapter {
	private ArrayList<HashMap<String, String>> list;

	private LayoutInflater inflater;
	private Context context;
	private MyClicker myClicker;

	public TuijianQuanziAdapter(Context context,
			ArrayList<HashMap<String, String>> list,MyClicker myClicker) {
		this.inflater = LayoutInflater.from(context);
		setData(list);
		this.context = context;
		this.myClicker = myClicker;
	}

	/**
	 * Keeps the list by reference; a null list is replaced by an empty one so getCount returns 0.
	 */
	public void setData(ArrayList<HashMap<String, String>> list) {
		if (null == list) {
			this.list = new ArrayList<HashMap<String, String>>();
		} else {
			this.list = list;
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
		// The position doubles as the id, so an item's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_tuijianquanzi, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_tiezinum = (TextView) convertView.findViewById(R.id.tv_tiezinum);
			holder.tv_members = (TextView) convertView.findViewById(R.id.tv_members);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.riv_photo = (ImageView) convertView.findViewById(R.id.riv_photo);
			holder.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
			holder.rl_bg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					myClicker.myClick(v, 1);
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> map = list.get(position);
		holder.rl_bg.setTag(map);
		if (map.containsKey("invitation")) {
			// An "invitation" of "12" is shown as 12个帖子; the value is appended as given, without
			// parsing.
			holder.tv_tiezinum.setText(map.get("invitation")+"个帖子");
		}
		if (map.containsKey("join")) {
			// A "join" of "30" is shown as 30个成员.
			holder.tv_members.setText(map.get("join")+"个成员");
		}
		if (map.containsKey("name")) {
			holder.tv_title.setText(map.get("name"));
		}
		if (map.containsKey("describe")) {
			holder.tv_content.setText(map.get("describe"));
		}
		if (map.containsKey("logo")) {
			AnsynHttpRequest.readBitmapViaImageLoader(map.get("logo"), holder.riv_photo, MyApplication.getRequestQueue(context));			
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_title;
		TextView tv_tiezinum;
		TextView tv_members;
		TextView tv_content;
		ImageView riv_photo;
		RelativeLayout rl_bg;
	}

}
