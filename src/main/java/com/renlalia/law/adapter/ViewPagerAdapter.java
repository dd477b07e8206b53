/*
 * Pager adapter over a caller-owned list of views. instantiateItem adds the view at a position to
 * the container and returns that same view as the page key, so isViewFromObject is a plain
 * identity check; destroyItem removes the view again.
 */
package com.renlalia.law.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 引导页：每页是调用方列表里的一个 View（列表按引用保存，之后才填入）
 */
public class ViewPagerAdapter extends PagerAdapter {
	private ArrayList<View> views;

	public ViewPagerAdapter(ArrayList<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		// The size is read on every call, so views added to the list after construction are
		// counted.
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewGroup) container).addView(views.get(position), 0);
		return views.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewGroup) container).removeView(views.get(position));
	}
}
