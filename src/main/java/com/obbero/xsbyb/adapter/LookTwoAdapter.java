/*
 * Notification list adapter that binds each NotifyBean to a row with the sender's name, the
 * content text and an avatar fetched by URL. Rows are recycled through a ViewHolder on the row
 * tag. Every bind overwrites all three views, so no stale data is left from an earlier position.
 */
package com.obbero.xsbyb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbero.bean.NotifyBean;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.xsbyb.MyApplication;
import com.obbero.xsbyb.R;

import java.util.ArrayList;

/**
 * 动态通知：谁（头像、名字）对我的帖子做了什么（content）；点击由 ListView 处理
 */
public class LookTwoAdapter extends BaseAdapter {
	private ArrayList<NotifyBean> list;
	private LayoutInflater inflater;
	private Context context;

	public LookTwoAdapter(Context context, ArrayList<NotifyBean> list) {
		this.inflater = LayoutInflater.from(context);
		// A null list becomes an empty one, so getCount returns 0. A given list is kept by
		// reference, so changes to it appear after notifyDataSetChanged.
		this.list = list == null ? new ArrayList<NotifyBean>() : list;
		this.context = context;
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
			convertView = inflater.inflate(R.layout.adapter_looktwo, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.riv_photo = (ImageView) convertView.findViewById(R.id.riv_photo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NotifyBean nb = list.get(position);
		holder.tv_name.setText(nb.getUsername());
		holder.tv_content.setText(nb.getContent());
		// The avatar is requested on every bind, including for recycled rows, through the request
		// queue obtained from the context.
		AnsynHttpRequest.readBitmapViaImageLoader(nb.getAvatar(), holder.riv_photo, MyApplication.getRequestQueue(context));
		return convertView;
	}

	class ViewHolder {
		TextView tv_name, tv_content;
		ImageView riv_photo;
	}
}
