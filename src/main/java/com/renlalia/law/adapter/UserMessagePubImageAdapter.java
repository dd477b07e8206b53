/*
 * Adapter for the answers to one public consultation. Each row binds the lawyer's photo, name,
 * answer text and time from its map by key; ImageLoader fills the 50 by 50 head image, with
 * head_photo as the default.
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
 * 一条公开咨询的解答：律师头像、姓名、解答内容、时间
 */
public class UserMessagePubImageAdapter extends ListItemAdapter<Map<String, String>> {
	public UserMessagePubImageAdapter(Context context, List<Map<String, String>> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = row(R.layout.law_msg_item_public_list, convertView, parent);
		// Every view is set on each bind, so recycled rows show only the current answer.
		Map<String, String> map = list.get(position);
		ImageLoader.getInstance(context).displayImage((ImageView) convertView.findViewById(R.id.msg_head_img),
				map.get("photo"), R.drawable.head_photo, 50, 50, null);
		((TextView) convertView.findViewById(R.id.name)).setText(map.get("name"));
		((TextView) convertView.findViewById(R.id.title)).setText(map.get("title"));
		((TextView) convertView.findViewById(R.id.tv_time)).setText(map.get("time"));
		return convertView;
	}
}
