/*
 * Adapter for the user's one-to-one consultations. Each row binds the lawyer's photo, name,
 * question and time from its map, and gets a delete button through bindDelete.
 */
package com.renlalia.law.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlalia.law.R;
import com.renlalia.wylibrary.netimageload.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 我的一对一咨询：律师头像、姓名、问题、时间。行的删除按钮（滑动后显示）调用 onDelete(position)
 */
public class UserMessageP2PImageAdapter extends ListItemAdapter<Map<String, String>> {
	public UserMessageP2PImageAdapter(Context context, List<Map<String, String>> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = row(R.layout.law_me_consult_item, convertView, parent);
		Map<String, String> map = list.get(position);
		ImageLoader.getInstance(context).displayImage((ImageView) convertView.findViewById(R.id.msg_head_img),
				map.get("photo"), R.drawable.head_photo, 50, 50, null);
		((TextView) convertView.findViewById(R.id.name)).setText(map.get("name"));
		((TextView) convertView.findViewById(R.id.title)).setText(map.get("title"));
		((TextView) convertView.findViewById(R.id.tv_time)).setText(map.get("time"));
		// Called on every bind, so the delete button is hidden again on recycled rows and its
		// click reports the current position.
		bindDelete(convertView, position);
		return convertView;
	}
}
