/*
 * Stand-in for the PullToRefresh library, which cannot be had here: only the members this app calls.
 * A vertical drag past a threshold at the top (or the bottom) of the list starts a refresh and
 * calls the listener; onRefreshComplete() ends it. An end shows its words only while it is pulled
 * or refreshing.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean allowsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean allowsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	/** One of the two ends: its row, empty while idle, and its words. */
	protected static class LoadingLayout implements ILoadingLayout {
		final FrameLayout view;
		final TextView label;
		CharSequence pull = "", release = "", refreshing = "";

		LoadingLayout(Context context) {
			view = new FrameLayout(context);
			label = new TextView(context);
			label.setPadding(0, 20, 0, 20);
			label.setGravity(android.view.Gravity.CENTER);
			label.setVisibility(GONE);
			view.addView(label, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}

		/** Shows the words, or hides the row's content when null. */
		void show(CharSequence text) {
			label.setText(text);
			label.setVisibility(text == null ? GONE : VISIBLE);
		}

		public void setPullLabel(CharSequence label) {
			pull = label;
		}

		public void setReleaseLabel(CharSequence label) {
			release = label;
		}

		public void setRefreshingLabel(CharSequence label) {
			refreshing = label;
		}
	}

	private static final int PULL_THRESHOLD_PX = 60;

	protected final T mRefreshableView;
	protected final LoadingLayout header;
	protected final LoadingLayout footer;
	private Mode mode = Mode.PULL_FROM_START;
	private boolean refreshing;
	private float downY = -1;
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new LoadingLayout(context);
		footer = new LoadingLayout(context);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the content is scrolled to its first row, where a pull down may start. */
	protected abstract boolean isReadyForPullStart();

	/** Whether the content is scrolled to its last row, where a pull up may start. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final Mode getMode() {
		return mode;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		return includeStart ? header : footer;
	}

	public final boolean isRefreshing() {
		return refreshing;
	}

	public final void onRefreshComplete() {
		refreshing = false;
		hideEnds();
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		}
		return event.getAction() == MotionEvent.ACTION_MOVE && pulling(event.getY() - downY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float dy = event.getY() - downY;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!refreshing) {
				hideEnds();
				LoadingLayout end = dy > 0 ? header : footer;
				if (pulling(dy)) {
					end.show(Math.abs(dy) >= PULL_THRESHOLD_PX ? end.release : end.pull);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!refreshing && Math.abs(dy) >= PULL_THRESHOLD_PX && pulling(dy)) {
				startRefresh(dy > 0);
			} else if (!refreshing) {
				hideEnds();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void hideEnds() {
		header.show(null);
		footer.show(null);
	}

	private boolean pulling(float dy) {
		return downY >= 0 && (dy > 0 ? mode.allowsStart() && isReadyForPullStart()
				: dy < 0 && mode.allowsEnd() && isReadyForPullEnd());
	}

	private void startRefresh(boolean fromStart) {
		refreshing = true;
		LoadingLayout end = fromStart ? header : footer;
		end.show(end.refreshing);
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		} else if (onRefreshListener2 != null) {
			if (fromStart) {
				onRefreshListener2.onPullDownToRefresh(this);
			} else {
				onRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}
}
