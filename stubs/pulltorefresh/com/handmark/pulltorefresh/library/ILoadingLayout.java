/*
 * Stand-in for the PullToRefresh library, which cannot be had here: only the members this app calls.
 */
package com.handmark.pulltorefresh.library;

/** The words a pull header or footer shows in each state. */
public interface ILoadingLayout {
	void setPullLabel(CharSequence label);

	void setReleaseLabel(CharSequence label);

	void setRefreshingLabel(CharSequence label);
}
