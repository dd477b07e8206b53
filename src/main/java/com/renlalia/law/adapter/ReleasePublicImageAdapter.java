/*
 * Adapter for related answers. Each row binds the question, the answering lawyer's photo, name and
 * firm, and the answer body from the caller's map by key; ImageLoader fills the 50 by 50 head
 * image, with head_photo as the default.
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
 * 相关解答：问题，解答律师的头像、姓名、律所和解答内容
 */
public class ReleasePublicImageAdapter extends ListItemAdapter<Map<String, String>> {
	public ReleasePublicImageAdapter(Context context, List<Map<String, String>> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = row(R.layout.law_msg_item_question_answer, convertView, parent);
		// The key names are fixed, so the caller must build each map with exactly "question",
		// "photo", "name", "belong" and "body".
		Map<String, String> map = list.get(position);
		((TextView) convertView.findViewById(R.id.question)).setText(map.get("question"));
		ImageLoader.getInstance(context).displayImage((ImageView) convertView.findViewById(R.id.msg_head_img),
				map.get("photo"), R.drawable.head_photo, 50, 50, null);
		((TextView) convertView.findViewById(R.id.name)).setText(map.get("name"));
		((TextView) convertView.findViewById(R.id.belong)).setText(map.get("belong"));
		((TextView) convertView.findViewById(R.id.body)).setText(map.get("body"));
		return convertView;
	}
}
