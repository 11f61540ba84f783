/*
 * Binds a list of FriendBean entries to rows showing a name and an avatar, and forwards taps to a
 * MyClicker callback. Two views per row are clickable: tv_noguanzhu reports code 1 and the row
 * background rl_bg reports code 2, and each carries the row's FriendBean as its tag so the
 * callback can tell which entry was tapped. Listeners are attached once per inflated row and
 * survive recycling, while getView refreshes the tags on every bind.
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

public class GuanZhuAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<FriendBean> list;
	private MyClicker myClicker;

	public GuanZhuAdapter(Context context, ArrayList<FriendBean> list,MyClicker myClicker) {
		inflater = LayoutInflater.from(context);
		setData(list);
		this.context = context;
		this.myClicker = myClicker;
	}

	/**
	 * A null argument becomes an empty list so getCount and getView never see null; a non-null
	 * list is kept by reference, not copied.
	 */
	public void setData(ArrayList<FriendBean> arrayList) {
		if (arrayList == null) {
			list = new ArrayList<FriendBean>();
		} else {
			list = arrayList;
		}
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_listguanzhu, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_noguanzhu = (TextView) convertView.findViewById(R.id.tv_noguanzhu);
			holder.riv_photo = (ImageView) convertView.findViewById(R.id.riv_photo);
			holder.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
			// The listener holds no position of its own; the callback has to read the FriendBean
			// from v's tag, which is set further down on every bind.
			holder.tv_noguanzhu.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					myClicker.myClick(v,1);
				}
			});
			holder.rl_bg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					myClicker.myClick(v,2);
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FriendBean fb = list.get(position);
		// Tags are rewritten on every bind; without this a recycled row would hand the callback
		// the bean of the entry it showed before.
		holder.tv_noguanzhu.setTag(fb);
		holder.rl_bg.setTag(fb);
		// The avatar is made non-clickable so a tap on it is not consumed by the image view.
		holder.riv_photo.setClickable(false);
		holder.tv_name.setText(fb.getName());
		// The avatar URL is loaded through the helper with the request queue that MyApplication
		// returns for this context.
		AnsynHttpRequest.readBitmapViaImageLoader(fb.getAvatar(),holder.riv_photo,MyApplication.getRequestQueue(context));
		return convertView;
	}

	class ViewHolder {
		ImageView riv_photo;
		TextView tv_name;
		TextView tv_noguanzhu;
		RelativeLayout rl_bg;
		
	}

}
