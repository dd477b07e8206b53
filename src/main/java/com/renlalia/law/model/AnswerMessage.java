/*
 * Plain holder for one answer, every field a string that stays null until its setter runs; getters
 * return exactly what was stored, with no checking or conversion. qid and aid share their names
 * with fields of IMMessage.
 */
package com.renlalia.law.model;

/**
 * 法律问题的一条回答
 */
public class AnswerMessage {
	private String qid;
	private String aid;
	private String uid;
	private String userid;
	private String username;
	private String photo;
	private String firmname;
	private String content;
	/**
	 * answertime is kept as text and is not parsed here.
	 */
	private String answertime;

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

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getFirmname() {
		return firmname;
	}

	public void setFirmname(String firmname) {
		this.firmname = firmname;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAnswertime() {
		return answertime;
	}

	public void setAnswertime(String answertime) {
		this.answertime = answertime;
	}
}
