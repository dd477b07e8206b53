/*
 * Stand-in for the maker's list-view library (com.renlalia.wylibrary), written from the app's
 * callers: a ScrollView with pull-down refresh and a load-more footer around a content view.
 */
package com.renlalia.wylibrary.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Holds one vertical LinearLayout: the refresh header, the view given to setView, and the
 * load-more footer (declare it in layouts without children). Pulling down while scrolled to the
 * top and releasing past the threshold calls onRefresh(1, 20); scrolling down to the bottom or
 * tapping the footer while load-more is on calls onLoadMore(next page, 20).
 */
public class XScrollView extends ScrollView {
	private final PullHelper pull;
	private final LinearLayout box;

	public XScrollView(Context context) {
		this(context, null);
	}

	public XScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pull = new PullHelper(context);
		box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.addView(pull.header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		box.addView(pull.footer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** Puts the content between header and footer. */
	public void setView(View content) {
		box.addView(content, 1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/** Pulls are seen here, before the content; a starting pull cancels the content's touch. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean wasPulling = pull.pulling;
		if (!pull.onTouch(ev, getScrollY() == 0)) {
			return super.dispatchTouchEvent(ev);
		}
		if (!wasPulling) {
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(cancel);
			cancel.recycle();
		}
		return true;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (t > oldt && t + getHeight() >= box.getHeight()) {
			pull.loadMore();
		}
	}

	public void setPullRefreshEnable(boolean enable) {
		pull.setRefreshEnable(enable);
	}

	/** Shows (true) or hides the load-more footer. */
	public void setPullLoadEnable(boolean enable) {
		pull.setLoadEnable(enable);
	}

	public void setIXScrollViewListener(DataQueryInerface listener) {
		pull.listener = listener;
	}

	/** Loading has finished; see PullHelper.loadOk. */
	public void loadOk(boolean ok) {
		pull.loadOk(ok);
	}
}
