/*
 * Binds each circle map to a row and routes two separate taps back to the owner through myClicker.
 * Both listeners are attached once per inflated row and read the map from their own view's tag.
 * Every bind resets those tags, so recycled rows always report the circle they currently show.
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

/**
 * Circle rows: logo, name, description, post and member counts. A tap on the row reports code 0
 * (open the circle), a tap on 详情 code 1 (its info); both views carry the row map as tag.
 */
public class MyQuanziAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<HashMap<String, String>> list;
	private MyClicker myClicker;

	public MyQuanziAdapter(Context context, ArrayList<HashMap<String, String>> list, MyClicker myClicker) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// The list must not be null: it is stored as given, and getCount calls size on it
		// directly.
		this.list = list;
		this.myClicker = myClicker;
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
			convertView = inflater.inflate(R.layout.adapter_myquanzi, null);
			holder = new ViewHolder();
			holder.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
			holder.riv_photo = (ImageView) convertView.findViewById(R.id.riv_photo);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
			holder.rl_bg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myClicker.myClick(v, 0);
				}
			});
			// The 详情 view has its own listener, so a tap on it is reported with code 1 and not
			// through the row's code 0.
			holder.tv_info.setOnClickListener(new View.OnClickListener() {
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
		// Both tags are set on every bind; otherwise a recycled row would report the map of the
		// position it showed before.
		holder.rl_bg.setTag(map);
		holder.tv_info.setTag(map);
		holder.tv_title.setText(map.get("name"));
		holder.tv_content.setText(map.get("describe"));
		// Counts are joined as text: invitation 12 and join 5 give "12个帖子  5个成员", and a missing
		// key shows as null.
		holder.tv_num.setText(map.get("invitation") + "个帖子  " + map.get("join") + "个成员");
		// The logo is requested on every bind through the request queue obtained from the context.
		AnsynHttpRequest.readBitmapViaImageLoader(map.get("logo"), holder.riv_photo, MyApplication.getRequestQueue(context));
		return convertView;
	}

	class ViewHolder {
		RelativeLayout rl_bg;
		ImageView riv_photo;
		TextView tv_title, tv_content, tv_num, tv_info;
	}
}
