/*
 * Fetches legal-knowledge entries and their question-and-answer threads from a REST router and
 * turns the JSON replies into lists for display. Every method follows the same steps on the
 * inherited form field: add post variables, set the URL, call doPost, then parse
 * getResopnseContent() as an object whose "code" and "data" decide the result. A code other than 0
 * yields null. The exception is code 39 in the thread methods, which repeats the request with
 * testAuthtoken() in place of the given token. The list method returns flat string maps, while the
 * thread methods return IMMessage entries with the question first, then each answer followed by
 * its follow-ups.
 */
package com.renlalia.law.service;

import com.renlalia.law.model.IMMessage;
import com.renlalia.law.share.util.DateUtil;
import com.renlalia.law.share.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KnowledgeService extends AbstractHeardService {
	/**
	 * 法律知识列表
	 * @param pageNum 页码
	 */
	public List getKnowledageList(int pageNum) throws IOException,JSONException {
		// The shorter overloads pass null for every filter they lack, and the full overload posts
		// only non-empty values, so null and "" both leave a filter out of the request.
		return this.getKnowledageList(String.valueOf(pageNum),null, null, null);
	}
	
	public List getKnowledageList(int pageNum, String sid2) throws IOException,JSONException {
		return this.getKnowledageList(String.valueOf(pageNum),null, sid2, null);
	}
	
	public List getKnowledageList(String sid2) throws IOException,JSONException {
		return this.getKnowledageList(null,null, sid2, null);
	}
	
	public List getKnowledageList() throws IOException,JSONException {
		return this.getKnowledageList(null,null, null, null);
	}
	
	/**
	 * Returns the inherited list field itself, not a new list, so the next call clears and refills
	 * the object a caller got earlier. It returns null when code is not "0" or data is empty.
	 */
	public List getKnowledageList(String pageNum, String sid1, String sid2, String keyword) throws IOException,JSONException {
		this.list.clear();
		String url = "https://api.lawapp.example:8888/router/rest?appKey=YOUR_APP_KEY&v=1.0&method=findlaw.knowledge.list.sid";
		// pageSize is fixed at 20 on every call, whatever filters are set.
		form.addPostVars("pageSize","20");
		if (StringUtil.notEmpty(pageNum))
			form.addPostVars("pageNum",pageNum); //页码
		if (StringUtil.notEmpty(sid1))
			form.addPostVars("sid1",sid1); //动法律知识分类Id
		if (StringUtil.notEmpty(sid2))
			form.addPostVars("sid2",sid2); //静法律知识分类Id
		if (StringUtil.notEmpty(keyword))
			form.addPostVars("keyword",keyword); //搜索关键字

		form.setRequestUrl(url);
		form.doPost();
		String response = form.getResopnseContent();
		JSONObject obj = new JSONObject(response);
		// getString throws JSONException when "data" is missing. Its text form is used only for
		// the emptiness test before data is read again as an array.
		String dataString = obj.getString("data");
		// The code is compared here as the text "0", whereas the thread methods read it with
		// getInt.
		if(obj.getString("code").equals("0") && StringUtil.notEmpty(dataString)){
			JSONArray array = obj.getJSONArray("data");
			int count = array.length();
			for (int i = 0; i < count; i++) {
				Map<String,String> mapValue = new HashMap<String,String>();
				JSONObject data = array.getJSONObject(i);
				// The entry's qid is stored under the key "uid".
				mapValue.put("uid", data.getString("qid"));
				mapValue.put("title", data.getString("title"));
				// Only the first answer in ansMessage supplies photo, name and city. When
				// ansMessage is empty those keys are never put, so looking them up in the map
				// returns null.
				if (StringUtil.notEmpty(data.getString("ansMessage"))) {
					JSONObject Msg = data.getJSONArray("ansMessage").getJSONObject(0);
					// A JSON null photo is handed to checkImage as a Java null.
					mapValue.put("photo",this.checkImage(!Msg.isNull("photo") ? 
						Msg.getString("photo") : null));
					mapValue.put("name", Msg.getString("username"));
					// The firm name goes under the key "city", and an empty one is stored as "".
					mapValue.put("city", StringUtil.notEmpty(Msg.getString("firmname")) ? 
						Msg.getString("firmname") : "");
				}
				// supplement is read for every entry regardless of answers, so an entry without it
				// makes getString throw JSONException.
				mapValue.put("supplement", data.getString("supplement"));
				list.add(mapValue);
			}
			return list;
			
		}
		return null;
	}
	
	/**
	 * 法律知识详情-公有
	 * @param authtoken 公有
	 * @param qid 法律知识Id
	 */
	public List<IMMessage> getMessageListPublic(final String authtoken, String qid, String uid) throws IOException,JSONException {
		// Works with or without a login: authtoken and lawyerid are posted only when non-empty,
		// while qid is always sent.
		String url = "https://api.lawapp.example:8888/router/rest?appKey=YOUR_APP_KEY&v=2.0&method=findlaw.consult.public.talkingList.qid";
		System.out.println(qid);
		if (StringUtil.notEmpty(authtoken)) 
			form.addPostVars("authtoken", authtoken);
		if (StringUtil.notEmpty(uid)) 
			form.addPostVars("lawyerid", uid);
		form.addPostVars("qid", qid);
		form.setRequestUrl(url);
		form.doPost();
		String response = form.getResopnseContent(); 
		JSONObject obj = new JSONObject(response);
		
		// The list is created before the code check, so a reply with a question but a null
		// ansMessage still reaches the final return holding the question alone.
		List<IMMessage> listIM = new ArrayList<IMMessage>();
		if (obj.getInt("code") == 0  && StringUtil.notEmpty(obj.getString("data"))) {
			JSONObject dataObj = obj.getJSONObject("data");
			JSONObject question = dataObj.getJSONObject("question");
			// 提问信息
			IMMessage im = new IMMessage();
			// The question opens the thread as msgType 1 with a null sender jid. Answers below use
			// msgType 0 and carry the answerer's username.
			im.setContent(question.getString("supplement"));
			im.setFromSubJid(null);
			im.setMsgType(1);
			// asktime is multiplied by 1000 as a long before formatting, e.g. 1500000000 becomes
			// 1500000000000 with no int overflow.
			im.setTime(DateUtil.getDay((question.getLong("asktime") * 1000)));
			listIM.add(im);
			//回答信息
			if (!dataObj.isNull("ansMessage")) {
				JSONArray array = dataObj.getJSONArray("ansMessage");
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					IMMessage msg = new IMMessage();
					msg.setContent(json.getString("content"));
					msg.setMsgType(0);
					msg.setType(1);
					msg.setUid(json.getString("uid"));
					msg.setUserid(json.getString("userid"));
					msg.setTime(DateUtil.getDay(json.getLong("answertime") * 1000));
					msg.setPhoto(this.checkImage(json.getString("photo")));
					msg.setFromSubJid(json.getString("username"));
					listIM.add(msg);
					// Follow-ups are appended right after the answer they belong to, so each
					// exchange stays together in the flat list. The askAddlist text is tested
					// before it is parsed as an array.
					if(!json.isNull("askAddlist") && StringUtil.notEmpty(json.getString("askAddlist"))){
						JSONArray addList = json.getJSONArray("askAddlist");
						for (int k = 0; k < addList.length(); k++) {
							JSONObject addjson = addList.getJSONObject(k);
							IMMessage msg1 = new IMMessage();
							msg1.setContent(addjson.getString("addcontent"));
							int msgType1 = addjson.getInt("utypeid");
							// utypeid 1 makes a follow-up msgType 1 with no sender. Any other
							// value gives msgType 0 plus the username and photo of the enclosing
							// answer.
							if (msgType1 ==  1) {
								msg1.setMsgType(1);
							}else{
								msg1.setMsgType(0);
								msg1.setFromSubJid(json.getString("username"));
								msg1.setPhoto(this.checkImage(json.getString("photo")));
							}
							msg1.setType(1);
							msg1.setUid(addjson.getString("uid"));
							msg1.setTime(DateUtil.getDay(addjson.getLong("createtime") * 1000));
							listIM.add(msg1);
						}
					}
				}
				return listIM;
			}
		} else {
			// Code 39 reruns the whole request with testAuthtoken(), re-adding every post
			// variable. Any other failure code gives null.
			if ( obj.getInt("code") == 39) {
				return this.getMessageListPublic(this.testAuthtoken(),qid,uid);
			}
			return null;
		}
		// Reached only when ansMessage is null, returning just the question entry.
		return listIM;
	}
	
	/**
	 * 法律知识详情-私有
	 * @param authtoken 私有
	 * @param qid 法律知识Id
	 */
	public List<IMMessage> getMessageListUserPublic(final String authtoken, String qid) throws IOException,JSONException {
		// Delegates with a null lawyerid, so that filter is not posted.
		return this.getMessageListUserPublic(authtoken, qid,null);
	}
	
	/**
	 * Unlike the public thread, authtoken is always posted here. Both question and ansMessage are
	 * optional, so the result may be an empty list.
	 */
	public List<IMMessage> getMessageListUserPublic(final String authtoken, String qid, String lawyerid) throws IOException,JSONException {
		String url = "https://api.lawapp.example:8888/router/rest?appKey=YOUR_APP_KEY&v=1.0&method=findlaw.user.consult.public.talkingList.qid";
		form.addPostVars("authtoken", authtoken);
		form.addPostVars("qid", qid);
		if (StringUtil.notEmpty(lawyerid))
			form.addPostVars("lawyerid", lawyerid); 
		form.setRequestUrl(url);
		form.doPost();
		String response = form.getResopnseContent(); 
		JSONObject obj = new JSONObject(response);
		
		List<IMMessage> listIM = new ArrayList<IMMessage>();
		if (obj.getInt("code") == 0  && StringUtil.notEmpty(obj.getString("data"))) {
			JSONObject dataObj = obj.getJSONObject("data");
			if(!dataObj.isNull("question") && StringUtil.notEmpty(dataObj.get("question"))){
				JSONObject question = dataObj.getJSONObject("question");
				//提问信息
				IMMessage im = new IMMessage();
				im.setContent(question.getString("supplement"));
				im.setFromSubJid(null);
				im.setMsgType(1);
				im.setTime(DateUtil.getDay((question.getLong("asktime") * 1000)));
				listIM.add(im);
			}
			//回答信息
			if(!dataObj.isNull("ansMessage") && StringUtil.notEmpty(dataObj.getString("ansMessage"))){
				JSONArray array = dataObj.getJSONArray("ansMessage");
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					IMMessage msg = new IMMessage(); 
					msg.setContent(json.getString("content"));
					// throws if the usertype field is missing
					json.getInt("usertype");
					msg.setMsgType(0);
					msg.setType(1);
					msg.setUid(json.getString("uid"));
					msg.setUserid(json.getString("userid"));
					msg.setTime(DateUtil.getDay(json.getLong("answertime") * 1000));
					// The answer's photo is looked up with has(), so a missing one passes null to
					// checkImage instead of throwing.
					msg.setPhoto(this.checkImage(json.has("photo") ? json.getString("photo") : null));
					msg.setFromSubJid(json.getString("username"));
					// Besides the display fields, each answer keeps qid, aid, and again uid and
					// userid as answeruid and answeruserid.
					msg.setQid(json.getString("qid"));
					msg.setAid(json.getString("aid"));
					msg.setAnsweruid(json.getString("uid"));
					msg.setAnsweruserid(json.getString("userid"));
					listIM.add(msg);
					if(!json.isNull("askAddlist") && StringUtil.notEmpty(json.getString("askAddlist"))){
						JSONArray addList = json.getJSONArray("askAddlist");
						for (int k = 0; k < addList.length(); k++) {
							JSONObject addjson = addList.getJSONObject(k);
							IMMessage msg1 = new IMMessage(); 
							msg1.setContent(addjson.getString("addcontent"));
							int msgType1 = addjson.getInt("utypeid");
							// The test is the reverse of the public thread: utypeid 2 gives
							// msgType 0 with the answerer's name and photo, and every other value,
							// including 1, gives msgType 1.
							if (msgType1 ==  2) {
								msg1.setMsgType(0);
								msg1.setFromSubJid(json.getString("username"));
								msg1.setPhoto(this.checkImage(json.getString("photo")));
							}else{
								msg1.setMsgType(1);
							}
							msg1.setType(1);
							msg1.setUid(addjson.getString("uid"));
							msg1.setTime(DateUtil.getDay(addjson.getLong("createtime") * 1000));
							listIM.add(msg1);
						}
					}
				}
				return listIM;
			}
		} else {
			if ( obj.getInt("code") == 39) {
				return this.getMessageListUserPublic(this.testAuthtoken(),qid,lawyerid);
			}
			return null;
		}
		// Returned when ansMessage is absent or empty. The list then holds the question alone or
		// nothing.
		return listIM;
	}

	/**
	 * Same request shape as the private thread but a different router method, returning plain
	 * maps. The question map has only title and time, each answer map adds id, photo and name, and
	 * askAddlist follow-ups are not read.
	 */
	public List<Map<String, String>> getMessageListUserPublic1(final String authtoken, String qid) throws IOException,JSONException {
		String url = "https://api.lawapp.example:8888/router/rest?appKey=YOUR_APP_KEY&v=1.0&method=findlaw.user.consult.public.talkingList.special.qid";
		form.addPostVars("authtoken", authtoken);
		form.addPostVars("qid", qid);
		form.setRequestUrl(url);
		form.doPost();
		String response = form.getResopnseContent(); 
		JSONObject obj = new JSONObject(response);
		
		List<Map<String, String>> listIM = new ArrayList<Map<String,String>>();
		if (obj.getInt("code") == 0  && StringUtil.notEmpty(obj.getString("data"))) {
			JSONObject dataObj = obj.getJSONObject("data");
			if(!dataObj.isNull("question") && StringUtil.notEmpty(dataObj.get("question"))){
				JSONObject question = dataObj.getJSONObject("question");
				//提问信息
				Map<String, String> map = new HashMap<String, String>();
				map.put("title", question.getString("supplement"));
				map.put("time", DateUtil.getDay(question.getLong("asktime") * 1000));
				listIM.add(map);
			}
			//回答信息
			if(!dataObj.isNull("ansMessage") && StringUtil.notEmpty(dataObj.getString("ansMessage"))){
				JSONArray array = dataObj.getJSONArray("ansMessage");
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					Map<String, String> map = new HashMap<String, String>();
					map.put("title", json.getString("content"));
					map.put("id", json.getString("uid"));
					map.put("time", DateUtil.getDay(json.getLong("answertime") * 1000));
					map.put("photo", checkImage(json.has("photo") ? json.getString("photo") : null));
					map.put("name", json.getString("username"));
					listIM.add(map);
				}
				return listIM;
			}
		} else {
			// Code 39 reruns the request with testAuthtoken(), and any other failure code gives
			// null.
			if ( obj.getInt("code") == 39) {
				return this.getMessageListUserPublic1(this.testAuthtoken(),qid);
			}
			return null;
		}
		return listIM;
	}
}
