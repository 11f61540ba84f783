/*
 * Renders each reply map as one styled line inside a row's container layout. getView recycles rows
 * through a ViewHolder, empties the container, and adds a TextView built by getTextView.
 * getTextView uses the "at" value to choose between a reply-to-a-user layout and a plain comment
 * layout. It joins the parts into one string and colours each part by character ranges computed
 * from the part lengths.
 */
package com.obbero.xsbyb.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbero.utils.SmileUtils;
import com.obbero.utils.StringUtil;
import com.obbero.xsbyb.MyClickableSpan;
import com.obbero.xsbyb.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ReplyLouNumAdapter extends BaseAdapter {
	/**
	 * Row data keyed by "uname", "aname", "at", "content" and "create_time"; it is never null once
	 * setData has run.
	 */
	private ArrayList<HashMap<String, String>> list;

	private LayoutInflater inflater;
	private Context context;

	public ReplyLouNumAdapter(Context context,
			ArrayList<HashMap<String, String>> list) {
		this.inflater = LayoutInflater.from(context);
		setData(list);
		this.context = context;
	}

	/**
	 * Keeps the given list by reference and replaces null with an empty list, so getCount and
	 * getItem never see null. It does not call notifyDataSetChanged, so callers must do that after
	 * replacing the data.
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

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_replythree, null);
			holder = new ViewHolder();
			holder.ll_one = (LinearLayout) convertView
					.findViewById(R.id.ll_one);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled row still holds the TextView added for its previous item, so the container is
		// emptied first; otherwise a scrolled row would show several lines.
		holder.ll_one.removeAllViews();
		HashMap<String, String> map = list.get(position);
		getTextView(map);
		holder.ll_one.addView(getTextView(map));
		return convertView;
	}

	class ViewHolder {
		LinearLayout ll_one;
	}

	@SuppressLint("ResourceAsColor")
	private TextView getTextView(HashMap<String, String> map) {
		String name = map.get("uname");
		String toname = map.get("aname");
		String at = map.get("at");
		String content = StringUtil.getStr(map.get("content"));
		// Three leading spaces separate the time from the content, and they fall inside the time's
		// coloured range.
		String time ="   "+map.get("create_time");
		TextView tv = new TextView(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, StringUtil.dip2px(context, 5),
				0, StringUtil.dip2px(context, 5));
		tv.setLayoutParams(lp);
		tv.setTextSize(16);
		SpannableString ss;
		// A non-empty "at" other than "0" selects the reply-to-another-user layout; anything else,
		// including a missing value, uses the plain comment layout.
		if (!StringUtil.isEmpty(at)&&!"0".equals(at)) {
			//楼中楼
			int start1=0;
			// Offsets follow the concatenation order below: the name, the two-character 回复, the
			// target name plus its colon, the content, then the padded time. With name "Ann",
			// aname "Bo", content "hi" and time "   12:00", the ranges are 0-3, 5-8, 8-10 and
			// 10-18, which ends at the full length 18. Because length() is called, "uname" and
			// "aname" must be present here.
			int end1=start1+name.length();
			int end2=end1+2;
			int start3=end2;
			int end3=start3+toname.length()+1;
			int start4=end3;
			int end4=start4+content.length();
			int start5=end4;
			int end5=start5+time.length();
			String replycontent=name+"回复"+toname+":"+content+time;
			ss = new SpannableString(replycontent);
			MyClickableSpan.setSpan(ss, start1, end1, false, 18, true, context.getResources().getColor(R.color.textcolor_blue));
			MyClickableSpan.setSpan(ss, start3, end3, false, 18, true, context.getResources().getColor(R.color.textcolor_blue));
			MyClickableSpan.setSpan(ss, start4, end4, false, 18, true, context.getResources().getColor(R.color.black));
			MyClickableSpan.setSpan(ss, start5, end5, true, 24, true, context.getResources().getColor(R.color.graytwo));
		} else {
			//普通评论
			int start1=0;
			// The name range includes the colon that follows the name. With name "Ann", content
			// "hi" and time "   12:00", the ranges are 0-4, 4-6 and 6-14 over a 14-character
			// string.
			int end1=start1+name.length()+1;
			int start2=end1;
			int end2=end1+content.length();
			int start5=start2+content.length();
			int end5=start5+time.length();
			String replycontent=name+":"+content+time;
			ss = new SpannableString(replycontent);
			MyClickableSpan.setSpan(ss, start1, end1, false, 18, true, context.getResources().getColor(R.color.textcolor_blue));
			MyClickableSpan.setSpan(ss, start2, end2, false, 18, true, context.getResources().getColor(R.color.black));
			MyClickableSpan.setSpan(ss, start5, end5, true, 24, true, context.getResources().getColor(R.color.graytwo));
		}
		// The built spannable goes through SmileUtils.getSmiledText, and the result is set as
		// SPANNABLE text so the TextView keeps its spans.
		tv.setText(SmileUtils.getSmiledText(context, ss),
				TextView.BufferType.SPANNABLE);
		return tv;
	}

}
