/*
 * Shows FriendBean rows with name and an avatar loaded through AnsynHttpRequest on the app's
 * request queue. A tap on the row background reports code 1 to MyClicker, with the row's
 * FriendBean as the view's tag. Each bind also tags the avatar with a new DataBean holding the
 * friend's uid, role and a fixed position of 1.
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

import com.obbero.bean.DataBean;
import com.obbero.bean.FriendBean;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.xsbyb.MyApplication;
import com.obbero.xsbyb.MyClicker;
import com.obbero.xsbyb.R;

import java.util.ArrayList;

public class FriendAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<FriendBean> list;
	private Context context;
	private MyClicker myClicker;

	public FriendAdapter(Context activity, ArrayList<FriendBean> list, MyClicker myClicker) {
		inflater = LayoutInflater.from(activity);
		setData(list);
		this.context = activity;
		this.myClicker = myClicker;
	}

	/**
	 * A null list becomes an empty one; otherwise the caller's list is kept by reference. It does
	 * not redraw.
	 */
	public void setData(ArrayList<FriendBean> data) {
		if (data == null) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// The listener is attached once per inflated view and reads the tag set on each bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_friendlist, null);
			vh = new ViewHolder();
			vh.tv_name= (TextView) convertView.findViewById(R.id.tv_name);
			vh.riv_photo = (ImageView) convertView.findViewById(R.id.riv_photo);
			vh.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
			
			vh.rl_bg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myClicker.myClick(v, 1);
				}
			});
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		FriendBean fb = list.get(position);
		// A new DataBean is built on every bind, with uid as dataone and role as datatwo, so a
		// recycled avatar never keeps an older row's values.
		DataBean db = new DataBean();
		db.setDataone(fb.getUid());
		db.setDatatwo(fb.getRole());
		db.setPosition(1);
		vh.riv_photo.setTag(db);
		vh.rl_bg.setTag(fb);
		vh.tv_name.setText(fb.getName());
		AnsynHttpRequest.readBitmapViaImageLoader(fb.getAvatar(), vh.riv_photo, MyApplication.getRequestQueue(context));
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		ImageView riv_photo;
		RelativeLayout rl_bg;
	}

}
