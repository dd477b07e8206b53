/*
 * Picks one of four row layouts from who sent a message and whether it is a picture, then fills
 * that row from a ChatMsgEntity.
 */
package com.renlalia.law.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlalia.law.R;
import com.renlalia.law.adapter.ListItemAdapter;
import com.renlalia.wylibrary.netimageload.ImageLoader;

import java.util.List;

/**
 * 聊天列表：对方的消息在左侧（名字、头像），自己的在右侧；文字或图片，共四种行
 */
public class ChatMsgViewAdapter1 extends ListItemAdapter<ChatMsgEntity> {
	/** 按 getItemViewType 排列：左文字、左图片、右文字、右图片 */
	private static final int[] LAYOUTS = { R.layout.chatting_item_msg_text_left, R.layout.chatting_item_msg_picture_left,
			R.layout.chatting_item_msg_text_right, R.layout.chatting_item_msg_picture_right };

	public ChatMsgViewAdapter1(Context context, List<ChatMsgEntity> list) {
		super(context, list);
	}

	@Override
	public int getViewTypeCount() {
		return LAYOUTS.length;
	}

	@Override
	public int getItemViewType(int position) {
		ChatMsgEntity entity = list.get(position);
		// Left or right gives 0 or 2, and a picture adds 1: another party's picture is 0+1 = 1 and
		// one's own text is 2+0 = 2. The same number indexes LAYOUTS, so the array order must stay
		// as listed.
		return (entity.getMsgType() ? 0 : 2) + (entity.getType() == 1 ? 1 : 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMsgEntity entity = list.get(position);
		// ListView only hands back a recycled view from a row of the same view type, so a
		// convertView given here already has this layout.
		convertView = row(LAYOUTS[getItemViewType(position)], convertView, parent);
		((TextView) convertView.findViewById(R.id.tv_sendtime)).setText(entity.getDate());
		if (entity.getType() == 1) {
			((ImageView) convertView.findViewById(R.id.chat_picture)).setImageBitmap(entity.getBitmap());
		} else {
			((TextView) convertView.findViewById(R.id.tv_chatcontent)).setText(entity.getText());
		}
		// Only left rows set the name and head image, so those views are looked up only in the
		// left layouts.
		if (entity.getMsgType()) {
			((TextView) convertView.findViewById(R.id.tv_username)).setText(entity.getName());
			ImageLoader.getInstance(context).displayImage((ImageView) convertView.findViewById(R.id.iv_userhead),
					entity.getUrl(), R.drawable.head_photo, 50, 50, null);
		}
		return convertView;
	}
}
