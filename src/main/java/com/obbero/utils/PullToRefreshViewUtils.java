/*
 * Sets the pull direction and the start and end label texts of a pull-to-refresh list.
 */
package com.obbero.utils;

import android.content.Context;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 下拉刷新列表的提示文字与方向
 */
public class PullToRefreshViewUtils {
	/** 上下都可拉 */
	public static final int BOTH = 0;
	/** 只能下拉刷新 */
	public static final int PULL_DOWN = 2;

	public static void setText(PullToRefreshListView listView, Context context, int mode) {
		// Any mode other than BOTH, not just PULL_DOWN, gives pull-from-start only.
		listView.setMode(mode == BOTH ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
		// (true, false) addresses only the top loading layout and (false, true) only the bottom
		// one. Both are labelled whatever the mode.
		ILoadingLayout start = listView.getLoadingLayoutProxy(true, false);
		start.setPullLabel("下拉刷新");
		start.setReleaseLabel("松开刷新");
		start.setRefreshingLabel("正在刷新...");
		ILoadingLayout end = listView.getLoadingLayoutProxy(false, true);
		end.setPullLabel("上拉加载更多");
		end.setReleaseLabel("松开加载更多");
		end.setRefreshingLabel("正在加载...");
	}
}
