package com.renlalia.law.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlalia.law.R;
import com.renlalia.wylibrary.netimageload.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 相关解答：问题，解答律师的头像、姓名、律所和解答内容
 */
public class ReleasePublicImageAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> list;

	public ReleasePublicImageAdapter(Context context, List<Map<String, String>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.law_msg_item_question_answer, parent, false);
		}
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
