/*
 * List adapter for doctors. Each row is inflated with a photo, a name and a hospital field, and
 * those views are kept in a ViewHolder on the row's tag. The list from the constructor or setData
 * is kept by reference, and null is replaced by an empty list.
 */
package com.obbero.xsbyb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import com.obbero.xsbyb.R;

//医生汇，医生列表（列表还没有接口，先显示固定的10行）
public class DoctorAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<HashMap<String, String>> list;
	private Context context;

	public DoctorAdapter(Context context, ArrayList<HashMap<String, String>> list) {
		inflater = LayoutInflater.from(context);
		setData(list);
		this.context = context;
	}

	/**
	 * Only swaps the reference; the list is not redrawn until notifyDataSetChanged is called.
	 */
	public void setData(ArrayList<HashMap<String, String>> list) {
		if (list == null) {
			this.list = new ArrayList<HashMap<String, String>>();
		} else {
			this.list = list;
		}
	}

	@Override
	public int getCount() {
		return 10;
	}

	@Override
	public Object getItem(int position) {
		// Positions beyond the list have no item: with 3 entries, position 5 gives null instead of
		// throwing.
		return position < list.size() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a freshly inflated row builds a holder; a recycled row reuses the holder on its
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_doctor, null);
			holder = new ViewHolder();
			holder.riv_photo = (ImageView) convertView.findViewById(R.id.riv_photo);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_hospital = (TextView) convertView.findViewById(R.id.tv_hospital);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}

	class ViewHolder {
		ImageView riv_photo;
		TextView tv_name;
		TextView tv_hospital;
	}
}
