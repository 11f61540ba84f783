/*
 * Multi-select list adapter. Each row shows a name and a checkbox image, and a parallel boolean
 * array records which rows are checked. Tapping a row flips its flag, redraws the list, and
 * reports to myClicker with code 0 so the owner can react. The owner reads the result through
 * getSelectsList and isAllSelect, and can set every flag at once.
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

import java.util.ArrayList;
import java.util.HashMap;

//多选，点一行选中或取消，之后通知myClicker(0)
public class MultiChoiceAdpter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<HashMap<String, String>> list;
	/**
	 * One flag per list entry, sized once in the constructor, with index i referring to
	 * list.get(i). All flags start false.
	 */
	private boolean[] selects;
	private MyClicker myClicker;

	public MultiChoiceAdpter(Context context, ArrayList<HashMap<String, String>> list, MyClicker myClicker) {
		inflater = LayoutInflater.from(context);
		this.list = list == null ? new ArrayList<HashMap<String, String>>() : list;
		selects = new boolean[this.list.size()];
		this.myClicker = myClicker;
	}

	/** 选中的项，按列表的顺序 */
	public ArrayList<HashMap<String, String>> getSelectsList() {
		// Keeps list order: flags true, false, true over entries A, B, C give [A, C].
		ArrayList<HashMap<String, String>> out = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < list.size(); i++) {
			if (selects[i]) {
				out.add(list.get(i));
			}
		}
		return out;
	}

	public boolean isAllSelect() {
		for (boolean b : selects) {
			if (!b) {
				return false;
			}
		}
		// Reached only when no flag is false; an empty list still counts as not all selected.
		return selects.length > 0;
	}

	public void setAllSelected() {
		setAll(true);
	}

	public void setAllUnSelected() {
		setAll(false);
	}

	/**
	 * Only changes the flags; the rows show the new state after notifyDataSetChanged.
	 */
	private void setAll(boolean select) {
		for (int i = 0; i < selects.length; i++) {
			selects[i] = select;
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
			convertView = inflater.inflate(R.layout.adapter_select, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
			holder.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
			holder.rl_bg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener is created once per inflated row, so it reads the position from
					// the tag. The row may later show a different position.
					int p = (Integer) v.getTag();
					selects[p] = !selects[p];
					notifyDataSetChanged();
					myClicker.myClick(v, 0);
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Re-tagged on every bind so that a recycled row reports the position it shows now.
		holder.rl_bg.setTag(position);
		holder.tv_name.setText(list.get(position).get("name"));
		// The checkbox image is rebuilt from the flag on every bind, which is how
		// notifyDataSetChanged makes a toggle visible.
		holder.iv_select.setImageResource(selects[position] ? R.drawable.dx_checkbox_on
				: R.drawable.dx_checkbox_gray_on);
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		ImageView iv_select;
		RelativeLayout rl_bg;
	}
}
