/*
 * Nearby-people adapter that binds each FriendBean to a row with an avatar loaded by URL, a
 * display name and a distance band taken from getType. Rows are recycled through a ViewHolder on
 * the row tag, and every field is bound again for each position, so recycled rows never show stale
 * data.
 */
package com.obbero.xsbyb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbero.bean.FriendBean;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.utils.StringUtil;
import com.obbero.xsbyb.MyApplication;
import com.obbero.xsbyb.R;

import java.util.ArrayList;

/**
 * 附近的人：头像、名字（空时显示手机号）和距离段（type，单位米）；点击由 ListView 处理
 */
public class NearFriendAdapter extends BaseAdapter {
	private ArrayList<FriendBean> list;
	private LayoutInflater inflater;
	private Context context;

	public NearFriendAdapter(Context context, ArrayList<FriendBean> list) {
		this.inflater = LayoutInflater.from(context);
		// Null becomes an empty list, so getCount returns 0; a given list is kept by reference.
		this.list = list == null ? new ArrayList<FriendBean>() : list;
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
			convertView = inflater.inflate(R.layout.adapter_nearfriend, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
			holder.riv_photo = (ImageView) convertView.findViewById(R.id.riv_photo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FriendBean fb = list.get(position);
		// The phone number is shown in place of an empty or missing name, so every row shows some
		// identifier.
		holder.tv_name.setText(StringUtil.isEmpty(fb.getName()) ? fb.getPhone() : fb.getName());
		// The type value is shown as a radius in metres: type 500 gives "500米以内".
		holder.tv_distance.setText(fb.getType() + "米以内");
		// The avatar is requested on every bind, so a recycled row asks for the new person's
		// picture instead of keeping the old one.
		AnsynHttpRequest.readBitmapViaImageLoader(fb.getAvatar(), holder.riv_photo, MyApplication.getRequestQueue(context));
		return convertView;
	}

	class ViewHolder {
		TextView tv_name, tv_distance;
		ImageView riv_photo;
	}
}
