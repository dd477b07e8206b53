/*
 * Adapter for the knowledge list. Each row shows a Knowledge title and, when answers exist, the
 * photo, name and firm of the first AnswerMessage, with ImageLoader filling a 50 by 50 head image.
 */
package com.renlalia.law.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlalia.law.R;
import com.renlalia.law.model.AnswerMessage;
import com.renlalia.law.model.Knowledge;
import com.renlalia.wylibrary.netimageload.ImageLoader;

import java.util.List;

/**
 * 法律知识列表：话题标题和第一条解答的律师（头像、姓名、律所）
 */
public class KnowledgeImageAdapter1 extends ListItemAdapter<Knowledge> {
	public KnowledgeImageAdapter1(Context context, List<Knowledge> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = row(R.layout.law_knowledge_item, convertView, parent);
		Knowledge knowledge = list.get(position);
		List<AnswerMessage> answers = knowledge.getAnsMessageList();
		// A null or empty answer list gives null here. The row then shows the default head photo
		// and an empty name and firm, which also clears whatever a recycled row last showed.
		AnswerMessage answer = answers != null && answers.size() != 0 ? answers.get(0) : null;
		((TextView) convertView.findViewById(R.id.title)).setText(knowledge.getTitle());
		ImageLoader.getInstance(context).displayImage((ImageView) convertView.findViewById(R.id.msg_head_img),
				answer != null ? answer.getPhoto() : null, R.drawable.head_photo, 50, 50, null);
		((TextView) convertView.findViewById(R.id.name)).setText(answer != null ? answer.getUsername() : "");
		((TextView) convertView.findViewById(R.id.belong)).setText(answer != null ? answer.getFirmname() : "");
		return convertView;
	}
}
