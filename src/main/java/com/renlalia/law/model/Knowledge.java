/*
 * Mutable record for one legal question, held as text fields plus an attached list of answers.
 * Every field is a String except ansMessageList, so counts, scores and times must be parsed by
 * callers. All accessors are plain except setAnsMessage, which parses its JSON argument into
 * ansMessageList through FastJsonTools and leaves the ansMessage field itself unassigned. No
 * method here writes that field, so getAnsMessage returns whatever it already holds, which is null
 * on a new object.
 */
package com.renlalia.law.model;

import com.json.util.FastJsonTools;

import java.util.List;

/**
 * 法律问题
 */
public class Knowledge {

	/**
	 * Raw text values; no format is checked when they are set.
	 */
	private String ifaudit;
	private String endtime;
	private String uid;
	private String matchnum;
	private String stayphone;

	private String userid; // 用户id
	/**
	 * Numeric-looking values such as score are stored as strings, with no parsing or range check.
	 */
	private String score;
	private String answercount; // 回答数量

	private String city;
	private String areacode;
	private String orderscore;
	private String title;
	private String username;
	private String asktime;
	private String rate;
	private String splitword;
	private String oid;
	private String supplement;
	private String province;
	/**
	 * Like the other counts this is text; to change it a caller must parse, adjust and write back
	 * a String.
	 */
	private String supportcount;

	// 回答消息
	private List<AnswerMessage> ansMessageList;

	/**
	 * Declared for raw answer text, but setAnsMessage writes ansMessageList instead of this field.
	 */
	private String ansMessage;
	private String reflable;
	/**
	 * sid1 to sid3 and sort1 to sort3 are parallel numbered fields; their accessors below appear
	 * in reverse order, so find them by name rather than by position.
	 */
	private String sid1;
	private String sid2;
	private String sid3;
	private String sort1;
	private String sort2;
	private String sort3;
	private String country;
	private String adopid;
	private String illegalkeywords;
	private String ifaccount;
	private String introtime;
	private String topdate;
	/**
	 * Separate from userid and uid; each setter writes only its own field.
	 */
	private String submitUserid;
	private String ip;
	private String adoptime;
	private String ifaudittime;
	private String iswrite;
	private String qid;
	private String answertime;
	private String status;
	private String keywords;

	public String getIfaudit() {
		return ifaudit;
	}

	public void setIfaudit(String ifaudit) {
		this.ifaudit = ifaudit;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getMatchnum() {
		return matchnum;
	}

	public void setMatchnum(String matchnum) {
		this.matchnum = matchnum;
	}

	public String getStayphone() {
		return stayphone;
	}

	public void setStayphone(String stayphone) {
		this.stayphone = stayphone;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getAnswercount() {
		return answercount;
	}

	public void setAnswercount(String answercount) {
		this.answercount = answercount;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAreacode() {
		return areacode;
	}

	public void setAreacode(String areacode) {
		this.areacode = areacode;
	}

	public String getOrderscore() {
		return orderscore;
	}

	public void setOrderscore(String orderscore) {
		this.orderscore = orderscore;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAsktime() {
		return asktime;
	}

	public void setAsktime(String asktime) {
		this.asktime = asktime;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getSplitword() {
		return splitword;
	}

	public void setSplitword(String splitword) {
		this.splitword = splitword;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getSupplement() {
		return supplement;
	}

	public void setSupplement(String supplement) {
		this.supplement = supplement;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getSupportcount() {
		return supportcount;
	}

	public void setSupportcount(String supportcount) {
		this.supportcount = supportcount;
	}

	/**
	 * Returns the stored list reference itself, or null until one of the two answer setters has
	 * run.
	 */
	public List<AnswerMessage> getAnsMessageList() {
		return ansMessageList;
	}

	/**
	 * Stores the caller's list reference; a later setAnsMessage call replaces it with whatever
	 * FastJsonTools.getPersons returns.
	 */
	public void setAnsMessageList(List<AnswerMessage> ansMessageList) {
		this.ansMessageList = ansMessageList;
	}

	/**
	 * Reads the ansMessage field, which no setter in this class assigns.
	 */
	public String getAnsMessage() {
		return ansMessage;
	}

	/**
	 * Hands the text to FastJsonTools.getPersons with AnswerMessage.class and keeps only the
	 * resulting list; the text is not retained, and any earlier list, including one given to
	 * setAnsMessageList, is overwritten.
	 */
	public void setAnsMessage(String ansMessage) {
		ansMessageList = FastJsonTools.getPersons(ansMessage,
				AnswerMessage.class);
	}

	public String getReflable() {
		return reflable;
	}

	public void setReflable(String reflable) {
		this.reflable = reflable;
	}

	public String getSid3() {
		return sid3;
	}

	public void setSid3(String sid3) {
		this.sid3 = sid3;
	}

	public String getSid2() {
		return sid2;
	}

	public void setSid2(String sid2) {
		this.sid2 = sid2;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSid1() {
		return sid1;
	}

	public void setSid1(String sid1) {
		this.sid1 = sid1;
	}

	public String getAnswertime() {
		return answertime;
	}

	public void setAnswertime(String answertime) {
		this.answertime = answertime;
	}

	public String getQid() {
		return qid;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}

	public String getIswrite() {
		return iswrite;
	}

	public void setIswrite(String iswrite) {
		this.iswrite = iswrite;
	}

	public String getIfaudittime() {
		return ifaudittime;
	}

	public void setIfaudittime(String ifaudittime) {
		this.ifaudittime = ifaudittime;
	}

	public String getAdoptime() {
		return adoptime;
	}

	public void setAdoptime(String adoptime) {
		this.adoptime = adoptime;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getSubmitUserid() {
		return submitUserid;
	}

	public void setSubmitUserid(String submitUserid) {
		this.submitUserid = submitUserid;
	}

	public String getTopdate() {
		return topdate;
	}

	public void setTopdate(String topdate) {
		this.topdate = topdate;
	}

	public String getIntrotime() {
		return introtime;
	}

	public void setIntrotime(String introtime) {
		this.introtime = introtime;
	}

	public String getIfaccount() {
		return ifaccount;
	}

	public void setIfaccount(String ifaccount) {
		this.ifaccount = ifaccount;
	}

	public String getIllegalkeywords() {
		return illegalkeywords;
	}

	public void setIllegalkeywords(String illegalkeywords) {
		this.illegalkeywords = illegalkeywords;
	}

	public String getAdopid() {
		return adopid;
	}

	public void setAdopid(String adopid) {
		this.adopid = adopid;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getSort3() {
		return sort3;
	}

	public void setSort3(String sort3) {
		this.sort3 = sort3;
	}

	public String getSort2() {
		return sort2;
	}

	public void setSort2(String sort2) {
		this.sort2 = sort2;
	}

	public String getSort1() {
		return sort1;
	}

	public void setSort1(String sort1) {
		this.sort1 = sort1;
	}

}
