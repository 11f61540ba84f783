/*
 * A one-row horizontal list. Each layout pass discards all children and asks the adapter for a
 * fresh view for every position, placing them side by side shifted left by offset. Drags from the
 * GestureDetector change offset and request a new layout. A tap is matched to the child under its
 * x coordinate. Because every position is laid out, child index equals adapter position.
 */
package com.obbero.customview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out in one row that scrolls sideways; a tap on an item reports it through the
 * OnItemClickListener like any AdapterView.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	private int offset;
	private int contentWidth;
	private final GestureDetector gestures;
	/**
	 * Data changes re-run onLayout so the rebuilt children match the adapter. An invalidated data
	 * set also returns the list to its start.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			offset = 0;
			requestLayout();
			invalidate();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				scrollByPixels((int) dx);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						// Only x is tested, since every child fills the full height. The child
						// index is used as the position because onLayout adds one child per
						// adapter position, in order.
						performItemClick(child, i, adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// A new adapter always starts scrolled to the left edge.
		offset = 0;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	private void scrollByPixels(int dx) {
		// offset is clamped to 0..(contentWidth - width), and to 0 when the content is narrower
		// than the view. Example: 1000px of items in a 400px view allow offsets up to 600.
		offset = Math.max(0, Math.min(offset + dx, Math.max(0, contentWidth - getWidth())));
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are not recycled: every layout creates each item view again through getView
		// with a null convertView.
		removeAllViewsInLayout();
		if (adapter == null) {
			return;
		}
		int height = b - t;
		// Items start at -offset, so scrolling right by offset pixels moves the first item that
		// far off the left edge.
		int x = -offset;
		for (int i = 0; i < adapter.getCount(); i++) {
			View child = adapter.getView(i, null, this);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, lp, true);
			// Width is unspecified so each item takes its natural width, and height is forced to
			// the list's own height.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			child.layout(x, 0, x + child.getMeasuredWidth(), height);
			x += child.getMeasuredWidth();
		}
		// Adding offset back gives the total width of all items. scrollByPixels uses it as the
		// clamp bound.
		contentWidth = x + offset;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true from onDown makes the detector receive the rest of the gesture, so
		// scrolls and taps reach the listener.
		return gestures.onTouchEvent(event) || super.onTouchEvent(event);
	}
}
