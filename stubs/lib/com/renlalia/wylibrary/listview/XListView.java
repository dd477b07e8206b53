/*
 * Stand-in for the maker's list-view library (com.renlalia.wylibrary), written from the app's
 * callers: a ListView with pull-down refresh and a load-more footer.
 */
package com.renlalia.wylibrary.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * The refresh header is the list's header view (position 0) and the load-more footer its footer
 * view (position getCount() - 1); neither is selectable, so onItemClick only gets data rows, at
 * their list position (first data row = 1; getItemAtPosition maps it to the adapter's item).
 * Pulling down at the top and releasing past the threshold calls onRefresh(1, 20); a touch scroll
 * or fling that brings the footer into view, or a tap on it, while load-more is on calls
 * onLoadMore(next page, 20).
 */
public class XListView extends ListView {
	private final PullHelper pull;
	private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
	/** The footer was in view at the last scroll report. */
	private boolean footerInView;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pull = new PullHelper(context);
		addHeaderView(pull.header, null, false);
		addFooterView(pull.footer, null, false);
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int state) {
				scrollState = state;
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				boolean inView = first + visible >= total;
				if (inView && !footerInView && scrollState != SCROLL_STATE_IDLE) {
					pull.loadMore();
				}
				footerInView = inView;
			}
		});
	}

	/** Pulls are seen here, before the rows; a starting pull cancels the rows' and list's touch. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean wasPulling = pull.pulling;
		if (!pull.onTouch(ev, getFirstVisiblePosition() == 0)) {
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

	public void setPullRefreshEnable(boolean enable) {
		pull.setRefreshEnable(enable);
	}

	/** Shows (true) or hides the load-more footer. */
	public void setPullLoadEnable(boolean enable) {
		pull.setLoadEnable(enable);
	}

	public void setRefreshTime(String time) {
		pull.setRefreshTime(time);
	}

	public void setXListViewListener(DataQueryInerface listener) {
		pull.listener = listener;
	}

	/** Loading has finished; see PullHelper.loadOk. */
	public void loadOk(boolean ok) {
		pull.loadOk(ok);
	}
}
