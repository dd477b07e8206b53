/*
 * Adapter for the user's public consultations: question, category and time from each map, plus a
 * delete button wired through bindDelete.
 */
package com.renlalia.law.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlalia.law.R;

import java.util.List;
import java.util.Map;

/**
 * 我的公开咨询：问题、类别、时间。行的删除按钮（滑动后显示）调用 onDelete(position)
 */
public class UserMessagePublicImageAdapter extends ListItemAdapter<Map<String, String>> {
	public UserMessagePublicImageAdapter(Context context, List<Map<String, String>> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = row(R.layout.law_me_consult_item1, convertView, parent);
		Map<String, String> map = list.get(position);
		((TextView) convertView.findViewById(R.id.title)).setText(map.get("title"));
		((TextView) convertView.findViewById(R.id.type)).setText(map.get("type"));
		((TextView) convertView.findViewById(R.id.tv_time)).setText(map.get("time"));
		// Rebinding on every getView keeps the delete click tied to this row's current position.
		bindDelete(convertView, position);
		return convertView;
	}
}
