/*
 * Turns a list of member maps into adapter_quanzimember rows. Each row shows "username" in tv_name
 * and passes the "avatar" URL to AnsynHttpRequest.readBitmapViaImageLoader, which loads it into
 * riv_photo through the app's request queue. The list is shared with the caller, so it redraws
 * after notifyDataSetChanged.
 */
package com.obbero.xsbyb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbero.http.AnsynHttpRequest;
import com.obbero.xsbyb.MyApplication;
import com.obbero.xsbyb.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Members of a circle: avatar and name. Taps are handled by the list's OnItemClickListener.
 */
public class QuanziMemberAdapter extends BaseAdapter {
	/**
	 * Needed only to get the request queue for avatar loads.
	 */
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<HashMap<String, String>> list;

	public QuanziMemberAdapter(Context context, ArrayList<HashMap<String, String>> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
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
			// Recycled rows are reused as they are, and both name and avatar are overwritten below
			// so nothing stale shows.
			convertView = inflater.inflate(R.layout.adapter_quanzimember, null);
		}
		HashMap<String, String> map = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(map.get("username"));
		AnsynHttpRequest.readBitmapViaImageLoader(map.get("avatar"), (ImageView) convertView.findViewById(R.id.riv_photo),
				MyApplication.getRequestQueue(context));
		return convertView;
	}
}
