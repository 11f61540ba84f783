/*
 * Binds FriendBean contacts to rows showing a name and an avatar. Each row gets two listeners when
 * it is inflated: the avatar forwards to MyClicker with code 0 and the row background forwards
 * with code 1. On every bind both views are tagged with the current FriendBean, so the handler can
 * tell which contact was clicked. The avatar is fetched through AnsynHttpRequest using the
 * application's request queue.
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

import com.obbero.bean.FriendBean;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.xsbyb.MyApplication;
import com.obbero.xsbyb.MyClicker;
import com.obbero.xsbyb.R;

import java.util.ArrayList;

public class TongXunLuAdapter extends BaseAdapter {
	private ArrayList<FriendBean> list;

	private LayoutInflater inflater;
	private Context context;
	private MyClicker myClicker;

	public TongXunLuAdapter(Context context, ArrayList<FriendBean> list,
			MyClicker myClicker) {
		this.inflater = LayoutInflater.from(context);
		setData(list);
		this.context = context;
		this.myClicker = myClicker;
	}

	/**
	 * Keeps the list by reference; a null list becomes an empty one.
	 */
	public void setData(ArrayList<FriendBean> data) {
		if (null == data) {
			this.list = new ArrayList<FriendBean>();
		} else {
			this.list = data;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_doctorlist, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.riv_photo = (ImageView) convertView
					.findViewById(R.id.riv_photo);
			holder.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
			holder.riv_photo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					myClicker.myClick(v, 0);
				}
			});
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
		FriendBean fb = list.get(position);
		// Tags are set on every bind because the listeners are created once per row and must
		// report the bean now shown, not the one the view was first built for.
		holder.riv_photo.setTag(fb);
		holder.rl_bg.setTag(fb);
		holder.tv_name.setText(fb.getName());
		// The load starts on every bind, recycled rows included, using the queue MyApplication
		// returns for this context.
		AnsynHttpRequest.readBitmapViaImageLoader(fb.getAvatar(), holder.riv_photo, MyApplication.getRequestQueue(context));
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		ImageView riv_photo;
		RelativeLayout rl_bg;
	}

}
