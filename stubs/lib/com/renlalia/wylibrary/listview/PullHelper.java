/*
 * Stand-in for the maker's list-view library (com.renlalia.wylibrary), written from the app's
 * callers: the pull-down header, load-more footer and page counting shared by XListView and
 * XScrollView. Header and footer are built in code, no layout resources.
 */
package com.renlalia.wylibrary.listview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The header shows 下拉刷新 / 松开刷新 / 正在刷新... above the refresh time; it grows by half the
 * finger's travel while pulled down at the top, and released past its full height (60dp) it
 * refreshes. The footer shows 查看更多 / 正在加载... and is hidden while load-more is off.
 */
class PullHelper {
	static final int PAGE_SIZE = 20;

	final LinearLayout header;
	final LinearLayout footer;
	private final LinearLayout headerBox;
	private final TextView hint;
	private final TextView time;
	private final TextView more;
	private final int threshold;
	private final int touchSlop;

	DataQueryInerface listener;
	private boolean refreshEnable;
	private boolean loadEnable;
	private boolean refreshing;
	private boolean loading;
	/** The last page counted by loadOk(true). */
	private int pageNo = 1;
	/** A pull is in progress (read by the owning view). */
	boolean pulling;
	private float downY;
	private float lastY;

	PullHelper(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		threshold = (int) (60 * density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		hint = text(context, "下拉刷新");
		time = text(context, "");
		headerBox = new LinearLayout(context);
		headerBox.setOrientation(LinearLayout.VERTICAL);
		headerBox.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		headerBox.setPadding(0, 0, 0, (int) (10 * density));
		headerBox.addView(hint);
		headerBox.addView(time);
		header = new LinearLayout(context);
		header.addView(headerBox, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));

		more = text(context, "查看更多");
		more.setGravity(Gravity.CENTER);
		more.setVisibility(View.GONE);
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		footer = new LinearLayout(context);
		footer.addView(more, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (50 * density)));
	}

	private static TextView text(Context context, String s) {
		TextView t = new TextView(context);
		t.setText(s);
		t.setTextColor(Color.GRAY);
		return t;
	}

	void setRefreshEnable(boolean enable) {
		refreshEnable = enable;
	}

	void setLoadEnable(boolean enable) {
		loadEnable = enable;
		more.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	void setRefreshTime(String s) {
		time.setText("最近更新：" + s);
	}

	private int getPullHeight() {
		return headerBox.getLayoutParams().height;
	}

	private void setPullHeight(int height) {
		headerBox.getLayoutParams().height = Math.max(height, 0);
		headerBox.requestLayout();
	}

	/**
	 * Follows one touch event of the owning view. A move of more than the touch slop downwards
	 * while the view is at its top starts a pull (not while refreshing or loading); from then on
	 * the events of the gesture are used here and true is returned (the owner then cancels its
	 * own handling of the gesture once). Releasing a pull past the threshold starts a refresh.
	 */
	boolean onTouch(MotionEvent ev, boolean atTop) {
		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = y;
			pulling = false;
			return false;
		case MotionEvent.ACTION_MOVE:
			if (!pulling) {
				if (!refreshEnable || refreshing || loading || !atTop || y - downY <= touchSlop) {
					return false;
				}
				pulling = true;
				lastY = y;
			}
			setPullHeight(getPullHeight() + (int) ((y - lastY) / 2));
			lastY = y;
			hint.setText(getPullHeight() > threshold ? "松开刷新" : "下拉刷新");
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!pulling) {
				return false;
			}
			pulling = false;
			if (getPullHeight() > threshold && listener != null) {
				refreshing = true;
				hint.setText("正在刷新...");
				setPullHeight(threshold);
				listener.onRefresh(1, PAGE_SIZE);
			} else {
				setPullHeight(0);
			}
			return true;
		}
		return pulling;
	}

	/** Asks the listener for the next page, if load-more is on and nothing is loading. */
	void loadMore() {
		if (loadEnable && !loading && !refreshing && listener != null) {
			loading = true;
			more.setText("正在加载...");
			listener.onLoadMore(pageNo + 1, PAGE_SIZE);
		}
	}

	/**
	 * Ends refreshing or loading. With ok, the page is counted: after a load-more the next one
	 * follows it, otherwise (a refresh or the caller's own first page) paging restarts at page 1.
	 */
	void loadOk(boolean ok) {
		if (ok) {
			pageNo = loading ? pageNo + 1 : 1;
		}
		refreshing = false;
		loading = false;
		hint.setText("下拉刷新");
		more.setText("查看更多");
		setPullHeight(0);
	}
}
