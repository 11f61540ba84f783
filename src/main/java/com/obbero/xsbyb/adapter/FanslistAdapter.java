/*
 * Shows FriendBean rows with name, an avatar loaded through AnsynHttpRequest on the app's request
 * queue, and a follow button hidden when the type is "1". Taps on the follow button and row
 * background go to MyClicker with codes 1 and 2. Both views carry the row's FriendBean as their
 * tag, so the handler can tell which person was tapped.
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

public class FanslistAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<FriendBean> list;
	private Context context;
	private MyClicker myClicker;

	public FanslistAdapter(Context activity, ArrayList<FriendBean> list, MyClicker myClicker) {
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
		// Listeners are set only on newly inflated views. They rely on the tags reset on every
		// bind for the current row.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_listfans, null);
			vh = new ViewHolder();
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tv_guanzhu = (TextView) convertView.findViewById(R.id.tv_guanzhu);
			vh.riv_photo = (ImageView) convertView.findViewById(R.id.riv_photo);
			vh.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);

			vh.tv_guanzhu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myClicker.myClick(v, 1);
				}
			});
			vh.rl_bg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myClicker.myClick(v, 2);
				}
			});
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		FriendBean fb = list.get(position);
		
		// Visibility is set in both branches because a recycled view keeps the previous row's
		// state.
		if("1".equals(fb.getType())){
			vh.tv_guanzhu.setVisibility(View.GONE);//关注Button
		}else{
			vh.tv_guanzhu.setVisibility(View.VISIBLE);
		}
		
		vh.tv_guanzhu.setTag(fb);
		vh.rl_bg.setTag(fb);
		// The avatar is made non-clickable again on every bind.
		vh.riv_photo.setClickable(false);
		vh.tv_name.setText(fb.getName());
		
		AnsynHttpRequest.readBitmapViaImageLoader(fb.getAvatar(), vh.riv_photo, MyApplication.getRequestQueue(context));
		return convertView;
	}

	class ViewHolder {
		TextView tv_name,tv_guanzhu;
		ImageView riv_photo;
		RelativeLayout rl_bg;
	}

}
