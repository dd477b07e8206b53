/*
 * Adapter over the caller's maps, one per answered question. Each row is bound by key to title,
 * answer text, time and a star rating.
 */
package com.renlalia.law.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renlalia.law.R;

import java.util.List;
import java.util.Map;

/**
 * 律师解答过的问题：标题、解答、解答时间和 0-5 星评分（"grade"）
 */
public class LawyerDetialImageAdapter extends ListItemAdapter<Map<String, String>> {
	/**
	 * 后两个参数（调用方传 0 和律师 id）行里用不到
	 */
	public LawyerDetialImageAdapter(Context context, List<Map<String, String>> list, int type, String id) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = row(R.layout.law_msg_lawyer_detail_item, convertView, parent);
		Map<String, String> map = list.get(position);
		((TextView) convertView.findViewById(R.id.title)).setText(map.get("title"));
		((TextView) convertView.findViewById(R.id.content)).setText(map.get("repcon"));
		((TextView) convertView.findViewById(R.id.tv_time)).setText(map.get("answertime"));
		((RatingBar) convertView.findViewById(R.id.evaluation)).setRating(Integer.parseInt(map.get("grade")));
		return convertView;
	}
}
