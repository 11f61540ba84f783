/*
 * Backs a grid of picked photos, inflating item_publishpic for each entry and showing either the
 * add-tile drawable or the local file at that path, loaded asynchronously by the shared
 * ImageLoader with MyApplication.options. The caller's list is held by reference, so the caller
 * edits it and calls notifyDataSetChanged to redraw.
 */
package com.obbero.xsbyb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obbero.xsbyb.MyApplication;
import com.obbero.xsbyb.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The pictures chosen for upload: each entry is a local file path, shown as a thumbnail, except
 * the marker "0x11@type_add", which is the add tile.
 */
public class PublishPicTwoAdpter extends BaseAdapter {
	private static final String ADD = "0x11@type_add";
	private LayoutInflater inflater;
	/**
	 * Shared with the caller, not copied; its size is the item count.
	 */
	private ArrayList<String> list;

	public PublishPicTwoAdpter(Context context, ArrayList<String> list) {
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
			convertView = inflater.inflate(R.layout.item_publishpic, null);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv_pic);
		String path = list.get(position);
		if (ADD.equals(path)) {
			// A recycled row may still have a file load pending, which would overwrite the add
			// icon when it finishes, so that load is cancelled first.
			ImageLoader.getInstance().cancelDisplayTask(iv);
			iv.setImageResource(R.drawable.add_pic);
		} else {
			ImageLoader.getInstance().displayImage("file://" + path, iv, MyApplication.options);
		}
		return convertView;
	}
}
