/*
 * Binds a list of map rows to list items that each show a time label and up to five clickable
 * category slots, one per entry in the row's "ids" list. Each visible slot is tagged with a
 * DataBean that pairs the row's "create_time" with that slot's id. Every slot click goes to the
 * shared MyClicker with type 1, so the receiver tells slots apart only by the tag on the clicked
 * view. Rows are recycled through a ViewHolder kept in the item view's tag. Listeners are attached
 * once, when a row is inflated, and slot visibility is reset on every bind.
 */
package com.obbero.xsbyb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbero.bean.DataBean;
import com.obbero.customview.HorizontalListView;
import com.obbero.utils.StringUtil;
import com.obbero.xsbyb.MyClicker;
import com.obbero.xsbyb.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ZenLiaoJiLuAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Never null after construction, because setData swaps null for an empty list; getCount and
	 * getView rely on this.
	 */
	private ArrayList<HashMap<String, Object>> list;
	private Context context;
	private MyClicker myclicker;
	public ZenLiaoJiLuAdapter(Context context,ArrayList<HashMap<String, Object>> list,MyClicker myclicker) {
		inflater=LayoutInflater.from(context);
		setData(list);
		this.context=context;
		this.myclicker=myclicker;
	}

	/**
	 * Keeps a reference to the caller's list and does not refresh the view; the caller must call
	 * notifyDataSetChanged after replacing data.
	 */
	public void setData(ArrayList<HashMap<String, Object>> list) {
		if (list == null) {
			this.list = new ArrayList<HashMap<String, Object>>();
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
			convertView = inflater.inflate(R.layout.adapter_zenliaojilu, null);
			holder=new ViewHolder();
			holder.hlv=(HorizontalListView)convertView.findViewById(R.id.hlv);
			holder.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
			holder.tv_one=(TextView)convertView.findViewById(R.id.tv_one);
			holder.tv_two=(TextView)convertView.findViewById(R.id.tv_two);
			holder.tv_three=(TextView)convertView.findViewById(R.id.tv_three);
			holder.tv_four=(TextView)convertView.findViewById(R.id.tv_four);
			holder.tv_five=(TextView)convertView.findViewById(R.id.tv_five);
			
			holder.tv_onecontent=(TextView)convertView.findViewById(R.id.tv_onecontent);
			holder.tv_twocontent=(TextView)convertView.findViewById(R.id.tv_twocontent);
			holder.tv_threecontent=(TextView)convertView.findViewById(R.id.tv_threecontent);
			holder.tv_fourcontent=(TextView)convertView.findViewById(R.id.tv_fourcontent);
			holder.tv_fivecontent=(TextView)convertView.findViewById(R.id.tv_fivecontent);
			
			holder.rl_one=(RelativeLayout)convertView.findViewById(R.id.rl_one);
			holder.rl_two=(RelativeLayout)convertView.findViewById(R.id.rl_two);
			holder.rl_three=(RelativeLayout)convertView.findViewById(R.id.rl_three);
			holder.rl_four=(RelativeLayout)convertView.findViewById(R.id.rl_four);
			holder.rl_five=(RelativeLayout)convertView.findViewById(R.id.rl_five);
			holder.ll_bg=(LinearLayout)convertView.findViewById(R.id.ll_bg);

			// Attached only when the row is first inflated, so a recycled row keeps these
			// listeners. All five pass type 1, so the receiver must read the clicked view's
			// DataBean tag to know which id was chosen.
			holder.rl_one.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					myclicker.myClick(v, 1);
				}
			});
			holder.rl_two.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					myclicker.myClick(v, 1);
				}
			});
			holder.rl_three.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					myclicker.myClick(v, 1);
				}
			});
			holder.rl_four.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					myclicker.myClick(v, 1);
				}
			});
			holder.rl_five.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					myclicker.myClick(v, 1);
				}
			});
			convertView.setTag(holder);
		}else{
			holder =(ViewHolder)convertView.getTag();
		}
		holder.hlv.setVisibility(View.GONE);
		
		HashMap<String, Object> obj=list.get(position);
		// Stays "" when the row has no "create_time" key. Concatenating with "" turns a present
		// but null value into the text "null".
		String createTime="";
		if (obj.containsKey("create_time_show")) {
			holder.tv_time.setText(obj.get("create_time_show")+"");
		}
		if (obj.containsKey("create_time")) {
			createTime=obj.get("create_time")+"";
		}
		// All slots are hidden first because a recycled row may still show slots from its previous
		// item. For example, a row that showed five ids and is reused for two ids keeps three,
		// four and five hidden.
		holder.rl_one.setVisibility(View.GONE);
		holder.rl_three.setVisibility(View.GONE);
		holder.rl_two.setVisibility(View.GONE);
		holder.rl_four.setVisibility(View.GONE);
		holder.rl_five.setVisibility(View.GONE);
		if (obj.containsKey("ids")) {
			// Unchecked cast: the "ids" value must be an ArrayList of String, or a
			// ClassCastException is thrown here.
			ArrayList<String> ids=(ArrayList<String>) obj.get("ids");
			// each case falls through so that all lower rows are shown too
			switch (ids.size()) {
			// Trace for three ids: the switch enters case 3 and shows rl_three with ids.get(2),
			// then falls into case 2 and case 1, stopping at the break after case 1. An empty
			// list, or one with more than five ids, goes to default and shows no slot.
			case 5:
			{
				holder.rl_five.setVisibility(View.VISIBLE);
				String id5=ids.get(4);
				holder.tv_five.setText(StringUtil.getLeiBie(id5));
				// This tag is what the click receiver gets from the view: dataone holds the
				// creation time and datatwo holds the id.
				DataBean db5=new DataBean();
				db5.setDataone(createTime);
				db5.setDatatwo(id5);
				holder.rl_five.setTag(db5);
			}
			case 4:
			{
				holder.rl_four.setVisibility(View.VISIBLE);
				String id4=ids.get(3);
				holder.tv_four.setText(StringUtil.getLeiBie(id4));
				DataBean db4=new DataBean();
				db4.setDataone(createTime);
				db4.setDatatwo(id4);
				holder.rl_four.setTag(db4);
			}
			case 3:
			{
				holder.rl_three.setVisibility(View.VISIBLE);
				String id3=ids.get(2);
				holder.tv_three.setText(StringUtil.getLeiBie(id3));
				DataBean db3=new DataBean();
				db3.setDataone(createTime);
				db3.setDatatwo(id3);
				holder.rl_three.setTag(db3);
			}
			case 2:
			{
				holder.rl_two.setVisibility(View.VISIBLE);
				String id2=ids.get(1);
				holder.tv_two.setText(StringUtil.getLeiBie(id2));
				DataBean db2=new DataBean();
				db2.setDataone(createTime);
				db2.setDatatwo(id2);
				holder.rl_two.setTag(db2);
			}
			case 1:
			{
				holder.rl_one.setVisibility(View.VISIBLE);
				String id1=ids.get(0);
				holder.tv_one.setText(StringUtil.getLeiBie(id1));
				DataBean db=new DataBean();
				db.setDataone(createTime);
				db.setDatatwo(id1);
				holder.rl_one.setTag(db);
			}
				// This is the only break in the numbered cases, which is what lets the higher
				// cases run on into the lower ones.
				break;
			default:
				break;
			}
			
		}
		return convertView;
	}

	/**
	 * Caches the view lookups so findViewById runs only once per inflated row rather than on every
	 * bind.
	 */
	class ViewHolder {
		HorizontalListView hlv;
		TextView tv_time,tv_one,tv_two,tv_three,tv_four,tv_five,tv_onecontent,tv_twocontent,tv_threecontent,tv_fourcontent,tv_fivecontent;
		RelativeLayout rl_one,rl_two,rl_three,rl_four,rl_five;
		LinearLayout ll_bg;
	}
}
