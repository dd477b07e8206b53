/*
 * Adapter for the message list. Each row binds photo, name, type, time and title from its map and
 * works out the unread badge from the dash-separated id.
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
 * 消息列表：头像、名字、专业、时间、最后一条内容和未读数。"id" 是
 * businesskeyid-businesstype-unreadnum-isread-id-fromuid-lastcontentid，未读数在第 3 段，第 4 段为 1 表示已读。
 * 行的删除按钮（滑动后显示）调用 onDelete(position)
 */
public class MessageImageAdapter extends ListItemAdapter<Map<String, String>> {
	public MessageImageAdapter(Context context, List<Map<String, String>> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = row(R.layout.law_msg_item_list, convertView, parent);
		Map<String, String> map = list.get(position);
		// For example, "a-b-3-0-c-d-e" splits into seven parts, giving id[2] "3" and id[3] "0".
		String[] id = map.get("id").split("-");
		ImageLoader.getInstance(context).displayImage((ImageView) convertView.findViewById(R.id.msg_head_img),
				map.get("photo"), R.drawable.head_photo, 50, 50, null);
		((TextView) convertView.findViewById(R.id.name)).setText(map.get("name"));
		((TextView) convertView.findViewById(R.id.type)).setText(map.get("type"));
		((TextView) convertView.findViewById(R.id.tv_time)).setText(map.get("time"));
		((TextView) convertView.findViewById(R.id.title)).setText(map.get("title"));
		TextView number = (TextView) convertView.findViewById(R.id.number);
		number.setText(id[2]);
		// The badge shows only when the count is not "0" and the read flag is not "1"; a count of
		// 3 with flag 0 shows "3", while the same count with flag 1 hides it.
		number.setVisibility(!"0".equals(id[2]) && !"1".equals(id[3]) ? View.VISIBLE : View.GONE);
		bindDelete(convertView, position);
		return convertView;
	}
}
