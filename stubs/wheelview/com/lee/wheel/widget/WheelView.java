// Stand-in for com.lee.wheel.widget.WheelView (a number-wheel library), which cannot be had here.
package com.lee.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

/**
 * A wheel of the adapter's items: it shows the item before the current one, the current one and
 * the one after it. Tapping the item above or below turns the wheel by one; with scroll cycle on,
 * it wraps from the last item to the first and back.
 */
public class WheelView extends LinearLayout {
	private Adapter adapter;
	private int current;
	private boolean cycle;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
	}

	public void setScrollCycle(boolean cycle) {
		this.cycle = cycle;
		show();
	}

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		current = 0;
		show();
	}

	/** The adapter's item at the current place, or null without items. */
	public Object getSelectedItem() {
		if (adapter == null || adapter.getCount() == 0) {
			return null;
		}
		return adapter.getItem(current);
	}

	private int at(int offset) {
		int n = adapter.getCount();
		int p = current + offset;
		if (cycle) {
			return ((p % n) + n) % n;
		}
		return p < 0 || p >= n ? -1 : p;
	}

	private void turn(int offset) {
		int p = at(offset);
		if (p >= 0) {
			current = p;
			show();
		}
	}

	private void show() {
		removeAllViews();
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		for (int offset = -1; offset <= 1; offset++) {
			final int o = offset;
			int p = at(offset);
			View row;
			if (p < 0) {
				row = new View(getContext());
				row.setMinimumHeight(1);
			} else {
				row = adapter.getView(p, null, this);
				row.setSelected(o == 0);
				row.setAlpha(o == 0 ? 1f : 0.4f);
				if (o != 0) {
					row.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							turn(o);
						}
					});
				}
			}
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}
}
