/*
 * Holds one row of the chat list. ChatMsgViewAdapter1 reads date, text, name, url, bitmap and the
 * two type fields from it.
 */
package com.renlalia.law.util;

import android.graphics.Bitmap;

/**
 * 聊天列表的一条消息。msgType 为 true 是对方的消息（左侧，带名字和头像），false 是自己的（右侧）；
 * type 为 1 是图片消息，显示 bitmap
 */
public class ChatMsgEntity {
	/**
	 * date fills the send-time label; time is set but has no getter.
	 */
	private String date;
	private String time;
	private String name;
	private String text;
	private boolean msgType;
	private int type;
	private String url;
	private String uid;
	private String userid;
	/**
	 * bitmap is shown only when type is 1; text is shown otherwise.
	 */
	private Bitmap bitmap;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean getMsgType() {
		return msgType;
	}

	public void setMsgType(boolean msgType) {
		this.msgType = msgType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 对方头像地址
	 */
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
