/*
 * Two-level list for medical records. Each GroupItem is a titled category whose items field holds
 * its ChildItem entries, each with a title and a hint. Group and child views are inflated once and
 * reused, and their text fields are looked up on every bind instead of being cached.
 */
package com.obbero.xsbyb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.obbero.bean.ChildItem;
import com.obbero.bean.GroupItem;
import com.obbero.xsbyb.R;

import java.util.ArrayList;
import java.util.List;

//我的病历，分类和其中的项
public class MyBingliAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	/**
	 * Starts empty, so both counts are 0 until setData is called.
	 */
	private List<GroupItem> items = new ArrayList<GroupItem>();

	public MyBingliAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setData(List<GroupItem> items) {
		// Null becomes an empty list, and nothing is redrawn until notifyDataSetChanged is called.
		this.items = items == null ? new ArrayList<GroupItem>() : items;
	}

	@Override
	public int getGroupCount() {
		return items.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Reads the group's own items list, so a group whose list is empty shows no children when
		// expanded.
		return items.get(groupPosition).items.size();
	}

	@Override
	public GroupItem getGroup(int groupPosition) {
		return items.get(groupPosition);
	}

	@Override
	public ChildItem getChild(int groupPosition, int childPosition) {
		return items.get(groupPosition).items.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are positions: group 2, child 1 has group id 2 and child id 1.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_mybingli_group, null);
		}
		((TextView) convertView.findViewById(R.id.tv_title)).setText(getGroup(groupPosition).title);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_mybingli_child, null);
		}
		ChildItem child = getChild(groupPosition, childPosition);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(child.title);
		((TextView) convertView.findViewById(R.id.tv_hint)).setText(child.hint);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child accepts clicks, so the list's child-click listener fires for any of them.
		return true;
	}
}
