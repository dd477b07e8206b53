/*
 * Stand-in for the maker's list-view library (com.renlalia.wylibrary), written from the app's
 * callers: the listener of XListView and XScrollView.
 */
package com.renlalia.wylibrary.listview;

/**
 * Told when the user pulls a list down to refresh it or reaches its footer to load more.
 */
public interface DataQueryInerface {

	/** Pull-down refresh: always page 1. */
	void onRefresh(int pageNo, int pageSize);

	/** Load-more: pageNo is the page after the last one counted by loadOk(true). */
	void onLoadMore(int pageNo, int pageSize);
}
