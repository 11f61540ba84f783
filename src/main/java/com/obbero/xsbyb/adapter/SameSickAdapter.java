/*
 * Binds similar-user maps to rows that show an avatar, a user name and a similarity percentage.
 * Rows are inflated once and reused through a ViewHolder. The row background gets its click
 * listener only at inflate time, but the row's current map is set again as that view's tag on
 * every bind. The shared MyClicker therefore receives the clicked view with code 1, and that view
 * carries the current item as its tag.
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

import com.obbero.xsbyb.MyClicker;
import com.obbero.xsbyb.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class SameSickAdapter extends BaseAdapter {
	private ArrayList<HashMap<String, String>> list;

	private LayoutInflater inflater;
	private Context context;
	private MyClicker myClicker;

	public SameSickAdapter(Context context,
			ArrayList<HashMap<String, String>> list, MyClicker myClicker) {
		this.inflater = LayoutInflater.from(context);
		setData(list);
		this.context = context;
		this.myClicker = myClicker;
	}

	/**
	 * Stores the list by reference and replaces null with an empty list, so the count is zero
	 * instead of failing.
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_samesick, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_samenum = (TextView) convertView
					.findViewById(R.id.tv_samenum);
			holder.riv_photo = (ImageView) convertView
					.findViewById(R.id.riv_photo);
			holder.rl_bg = (RelativeLayout) convertView
					.findViewById(R.id.rl_bg);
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
		 HashMap<String, String> map =list.get(position);
		// Set on each bind because a recycled row keeps the same listener while the item it shows
		// changes.
		holder.rl_bg.setTag(map);
		if (map.containsKey("avatar")) {
			String url=map.get("avatar");
			// ImageLoader's shared instance loads the URL into the avatar view asynchronously.
			ImageLoader.getInstance().displayImage(url, holder.riv_photo);
		}
		if (map.containsKey("username")) {
			String username=map.get("username");
			holder.tv_name.setText(username);
		}
		if (map.containsKey("num")) {
			String num=map.get("num");
			// A "num" of "85" is shown as 相似度 85%.
			holder.tv_samenum.setText("相似度 "+num+"%");
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		TextView tv_samenum;
		ImageView riv_photo;
		RelativeLayout rl_bg;
	}

}
