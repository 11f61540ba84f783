/*
 * Grid adapter that turns each string item into an image by looking up a drawable of that name in
 * the app's own package.
 */
package com.obbero.xsbyb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.obbero.xsbyb.R;

import java.util.List;

/**
 * One cell per expression: the item is the drawable's name (delete_expression for the delete key).
 */
public class ExpressionAdapter extends ArrayAdapter<String> {

	public ExpressionAdapter(Context context, int textViewResourceId, List<String> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled cell is reused as it is, and only its image is reset for the new
			// position.
			convertView = View.inflate(getContext(), R.layout.row_expression, null);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv_expression);
		String filename = getItem(position);
		// getIdentifier returns 0 when no drawable has that name.
		iv.setImageResource(getContext().getResources().getIdentifier(filename, "drawable",
				getContext().getPackageName()));
		return convertView;
	}
}
