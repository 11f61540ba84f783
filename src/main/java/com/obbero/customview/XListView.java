/*
 * Adds a pull-to-refresh header and a load-more footer to a ListView using its own touch and
 * scroll callbacks. A downward drag while the list is at its top grows the pulled distance; a
 * release past pullHeight sets refreshing and calls onRefresh. The footer's click, or reaching the
 * end with auto-load on, goes through startLoadMore. The refreshing and loading flags block
 * further requests until the owner calls stopRefresh or stopLoadMore.
 */
package com.obbero.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull-down-to-refresh header and a load-more footer. Pulling the list down from
 * its top far enough and letting go calls onRefresh (the header row shows its words only while it is
 * pulled or refreshing); tapping the footer (or reaching
 * the end with auto-load on) calls onLoadMore. stopRefresh/stopLoadMore end either state.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * The finger must travel 1.8 times the pulled distance. Example: with density 2, pullHeight is
	 * 120px, so more than 216px of drag arms a refresh.
	 */
	private static final float PULL_RATIO = 1.8f;
	private IXListViewListener listener;
	private final TextView headerHint, headerTime, footerView;
	private final LinearLayout headerView, headerContent;
	private final int pullHeight;
	private boolean pullRefreshEnable = true, pullLoadEnable = true, autoLoadEnable;
	private boolean refreshing, loading;
	/**
	 * lastY is -1 when no gesture is being tracked. pulled is the scaled downward distance of the
	 * current drag.
	 */
	private float lastY = -1, pulled;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 12dp in pixels pads the header and footer. The refresh threshold is five times that,
		// i.e. 60dp.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		pullHeight = pad * 5;
		headerView = new LinearLayout(context);
		headerContent = new LinearLayout(context);
		headerContent.setOrientation(LinearLayout.VERTICAL);
		headerContent.setGravity(Gravity.CENTER);
		headerContent.setPadding(0, pad, 0, pad);
		// The header row stays in the list but shows nothing until a pull starts.
		headerContent.setVisibility(GONE);
		headerHint = new TextView(context);
		headerTime = new TextView(context);
		headerContent.addView(headerHint);
		headerContent.addView(headerTime);
		headerView.addView(headerContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// The header and footer are added as unselectable rows, so item clicks are not reported
		// for them. The footer still reacts through its own click listener.
		addHeaderView(headerView, null, false);
		footerView = new TextView(context);
		footerView.setGravity(Gravity.CENTER);
		footerView.setPadding(0, pad, 0, pad);
		footerView.setText("查看更多");
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footerView, null, false);
		// The list listens to its own scrolling for auto-load. An outside setOnScrollListener call
		// replaces this listener and so stops auto-loading.
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		headerView.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerView.setVisibility(enable ? VISIBLE : GONE);
		footerView.setText("查看更多");
	}

	public void setAutoLoadEnable(boolean enable) {
		autoLoadEnable = enable;
	}

	public void setRefreshTime(String time) {
		headerTime.setText("最后更新：" + time);
	}

	public void stopRefresh() {
		refreshing = false;
		headerContent.setVisibility(GONE);
	}

	public void stopLoadMore() {
		loading = false;
		footerView.setText("查看更多");
	}

	private void startLoadMore() {
		// Returning early while refreshing or loading means only one request is running at a time.
		if (!pullLoadEnable || loading || refreshing || listener == null) {
			return;
		}
		loading = true;
		footerView.setText("正在加载...");
		listener.onLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pulled = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// A move that arrives without a down first starts tracking here, so its dy is 0 and
			// the list does not jump.
			if (lastY < 0) {
				lastY = ev.getRawY();
			}
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Once a pull has begun (pulled > 0), upward moves are also taken, so the user can
			// push the header back to nothing.
			if (pullRefreshEnable && !refreshing && atTop() && (dy > 0 || pulled > 0)) {
				pulled = Math.max(0, pulled + dy / PULL_RATIO);
				headerHint.setText(pulled > pullHeight ? "松开刷新" : "下拉刷新");
				headerContent.setVisibility(pulled > 0 ? VISIBLE : GONE);
			}
			break;
		default:
			lastY = -1;
			// Every other action, such as up or cancel, ends the gesture. The header stays visible
			// only if a refresh started.
			if (pullRefreshEnable && !refreshing && pulled > pullHeight && listener != null) {
				refreshing = true;
				headerHint.setText("正在刷新...");
				listener.onRefresh();
			} else if (!refreshing) {
				headerContent.setVisibility(GONE);
			}
			pulled = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** The header row, empty while idle, counts as scrolled off once the list has moved. */
	private boolean atTop() {
		return getFirstVisiblePosition() <= 1 && getChildCount() > 0 && getChildAt(0).getTop() >= 0;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The item counts include the header and footer rows, so the test passes once the last row
		// is on screen. The loading flag keeps repeated scroll callbacks from starting more loads.
		if (autoLoadEnable && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			startLoadMore();
		}
	}
}
