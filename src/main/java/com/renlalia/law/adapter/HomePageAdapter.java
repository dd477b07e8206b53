package com.renlalia.law.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renlalia.law.R;

/**
 * 首页列表：一行放三个入口（找律师、法律知识、客服电话），点击交给 listener
 */
public class HomePageAdapter extends BaseAdapter {
	private Context context;
	private View.OnClickListener listener;

	public HomePageAdapter(Context context, View.OnClickListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return 1;
	}

	/**
	 * 这一行不对应数据
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.law_home_page_item, parent, false);
			convertView.findViewById(R.id.find).setOnClickListener(listener);
			convertView.findViewById(R.id.law_question).setOnClickListener(listener);
			convertView.findViewById(R.id.service_phone).setOnClickListener(listener);
		}
		return convertView;
	}
}
