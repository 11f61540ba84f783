/*
 * Lists NotifyBean notifications, turning each one's type into a line of text made from the
 * username and a fixed phrase, and showing the tv_no and tv_agree buttons only for some types.
 * Taps go to MyClicker with code 0 for tv_no, 1 for tv_agree and 2 for the row background rl_bg.
 * The callback finds the entry through the view's tag, which holds the row position as an Integer
 * and can be passed to getItem. Listeners are attached once per inflated row and kept when the row
 * is recycled.
 */
package com.obbero.xsbyb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbero.bean.NotifyBean;
import com.obbero.xsbyb.MyClicker;
import com.obbero.xsbyb.R;

import java.util.ArrayList;

public class LianXiAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<NotifyBean> list;
	private MyClicker myClicker;

	public LianXiAdapter(Context context, ArrayList<NotifyBean> list,MyClicker myClicker) {
		inflater = LayoutInflater.from(context);
		setData(list);
		this.context = context;
		this.myClicker = myClicker;
	}

	/**
	 * A null argument becomes an empty list; a non-null list is kept by reference, not copied.
	 */
	public void setData(ArrayList<NotifyBean> arrayList) {
		if (arrayList == null) {
			list = new ArrayList<NotifyBean>();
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
			convertView = inflater.inflate(R.layout.adapter_lianxi, null);
			holder = new ViewHolder();
			holder.tv_no = (TextView) convertView.findViewById(R.id.tv_no);
			holder.tv_agree = (TextView) convertView.findViewById(R.id.tv_agree);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
			// None of the three listeners knows its row; the callback must read the position from
			// v's tag, which getView rewrites on each bind.
			holder.tv_no.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					myClicker.myClick(v,0);
				}
			});
			holder.tv_agree.setOnClickListener(new View.OnClickListener() {
				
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
		NotifyBean nb = list.get(position);
		// Types "1" and "2" show both buttons and tag them with the position; types "3", "4" and
		// "5" hide both with INVISIBLE, which keeps their space. A type outside "1" to "5" leaves
		// the text and button visibility as the recycled row had them.
		if("3".equals(nb.getType())){
			holder.tv_no.setVisibility(View.INVISIBLE);
			holder.tv_agree.setVisibility(View.INVISIBLE);
			holder.tv_content.setText(nb.getUsername()+"关注了我");
		}else if("1".equals(nb.getType())){
			holder.tv_no.setVisibility(View.VISIBLE);
			holder.tv_agree.setVisibility(View.VISIBLE);
			holder.tv_no.setTag(position);
			holder.tv_agree.setTag(position);
			holder.tv_content.setText(nb.getUsername()+"加我为好友");
		}else if("2".equals(nb.getType())){
			holder.tv_no.setVisibility(View.VISIBLE);
			holder.tv_agree.setVisibility(View.VISIBLE);
			holder.tv_no.setTag(position);
			holder.tv_agree.setTag(position);
			holder.tv_content.setText(nb.getUsername()+"关联我");
		}else if("4".equals(nb.getType())){
			holder.tv_no.setVisibility(View.INVISIBLE);
			holder.tv_agree.setVisibility(View.INVISIBLE);
			holder.tv_content.setText(nb.getUsername()+"通过了你的好友验证");
		}else if("5".equals(nb.getType())){
			holder.tv_no.setVisibility(View.INVISIBLE);
			holder.tv_agree.setVisibility(View.INVISIBLE);
			holder.tv_content.setText(nb.getUsername()+"通过了你的关联验证");
		}
		// The background tag is set for every type, so a code 2 tap always carries this row's
		// position, even when the buttons are hidden.
		holder.rl_bg.setTag(position);

		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		TextView tv_no;
		TextView tv_agree;
		TextView tv_content;
		RelativeLayout rl_bg;
	}

}
