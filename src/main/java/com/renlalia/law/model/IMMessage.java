/*
 * Plain holder for one chat message: its text or image path, sender, time, and the ids of the
 * question, the answer and both parties. It has no logic, so string fields stay null and int
 * fields 0 until set.
 */
package com.renlalia.law.model;

/**
 * 聊天消息：内容、发送者、时间和所属的问题与回答。msgType 0 为律师（对方），1 为用户
 */
public class IMMessage {
	private String content;
	private String fromSubJid;
	private String fromSubJidId;
	/**
	 * msgType and type are two separate ints; a message whose msgType is never set reads as 0.
	 */
	private int msgType;
	private String time;
	private int type;
	private String uid;
	private String userid;
	private String photo;
	private String qid;
	private String aid;
	private String answeruid;
	private String answeruserid;
	/**
	 * Named like the img_path column of law_msg_his, as content matches its content column; time
	 * is text, like that table's msg_time.
	 */
	private String img_path;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFromSubJid() {
		return fromSubJid;
	}

	public void setFromSubJid(String fromSubJid) {
		this.fromSubJid = fromSubJid;
	}

	public String getFromSubJidId() {
		return fromSubJidId;
	}

	public void setFromSubJidId(String fromSubJidId) {
		this.fromSubJidId = fromSubJidId;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getQid() {
		return qid;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getAnsweruid() {
		return answeruid;
	}

	public void setAnsweruid(String answeruid) {
		this.answeruid = answeruid;
	}

	public String getAnsweruserid() {
		return answeruserid;
	}

	public void setAnsweruserid(String answeruserid) {
		this.answeruserid = answeruserid;
	}

	public String getImg_path() {
		return img_path;
	}

	public void setImg_path(String img_path) {
		this.img_path = img_path;
	}
}
