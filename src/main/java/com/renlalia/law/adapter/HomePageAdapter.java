/*
 * Fixed one-row adapter for the home list. The single null item makes getCount return 1, and the
 * row only wires its three entry views to the caller's listener, which tells them apart by view
 * id.
 */
package com.renlalia.law.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renlalia.law.R;

import java.util.Collections;

/**
 * 首页列表：一行放三个入口（找律师、法律知识、客服电话），点击交给 listener。这一行不对应数据（唯一的一项是 null）
 */
public class HomePageAdapter extends ListItemAdapter<Object> {
	private View.OnClickListener listener;

	public HomePageAdapter(Context context, View.OnClickListener listener) {
		super(context, Collections.singletonList(null));
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = row(R.layout.law_home_page_item, convertView, parent);
		// Listeners are attached again on every getView, so a recycled row still routes clicks to
		// this adapter's listener.
		convertView.findViewById(R.id.find).setOnClickListener(listener);
		convertView.findViewById(R.id.law_question).setOnClickListener(listener);
		convertView.findViewById(R.id.service_phone).setOnClickListener(listener);
		return convertView;
	}
}
