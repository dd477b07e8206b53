/*
 * Wraps a set of message and lawyer-profile endpoints. Each public method fills the inherited form
 * with POST fields, sets the request URL, posts, and parses the JSON reply with org.json. A reply
 * code of 0 means success. Code 39 makes the method call itself again with the token from
 * testAuthtoken(), and other codes give null or 0. List results are built as string maps in
 * listVal or the inherited list, and that same instance is returned, so a later call on the same
 * object changes lists handed out earlier.
 */
package com.renlalia.law.service;

import com.renlalia.law.share.util.DateUtil;
import com.renlalia.law.share.util.Encryp;
import com.renlalia.law.share.util.HttpURLTools;
import com.renlalia.law.share.util.InputStreamUtil;
import com.renlalia.law.share.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageService extends AbstractHeardService {
	
	private static final String TAG = MessageService.class.getSimpleName();
	
	private InputStream inputStream;
	
	private HttpURLTools httpURLTools = HttpURLTools.getInstance();
	
	private Encryp encryp = Encryp.getInstance();
	
	private InputStreamUtil inputStreamUtil = InputStreamUtil.getInstance();
	
	/**
	 * Returned by getMessageList and getTestLawyerAnswerList. getTestLawyerAnswerList and
	 * getTestLawyerDetailList clear it, but getMessageList only appends, so message pages pile up
	 * on one instance until one of the others runs.
	 */
	private List<HashMap<String,String>> listVal = new ArrayList<HashMap<String,String>>();

	public MessageService(String username, String sessionID){
	}

	public MessageService() {
	}
	
	/*获取消息列表
	 * String authtoken,用户的authtoken
	 * String username,用户名
	 * */
	public List<HashMap<String,String>> getMessageList(String authtoken, String username, int pageNum) throws IOException, JSONException{
		String url = "https://api.app.example:8888/router/rest?appKey=YOUR_APP_KEY&v=1.0&method=findlaw.user.message.list";
		// Only authtoken, pageNum and a fixed page size of 20 are posted; username is used only
		// when passing it on to the code-39 retry.
		form.addPostVars("authtoken", authtoken);
		form.addPostVars("pageNum", String.valueOf(pageNum));
		form.addPostVars("pageSize", "20");
		form.setRequestUrl(url);
		form.doPost();
		
		String str = form.getResopnseContent();
		
		JSONObject jsonObj = new JSONObject(str);
		int unreadnum = 0;
		
		if(jsonObj.getInt("code") == 0){
			// data is first read as text to test for emptiness; a non-empty value is then read
			// again as an array, and an empty one makes the method return null.
			String s = jsonObj.getString("data");

			if (StringUtil.notEmpty(s)) {
				JSONArray array = jsonObj.getJSONArray("data");
				int count = array.length();
				for (int i = 0; i < count; i++) {
					JSONObject json = array.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					int businesstype = json.getInt("businesstype");
					// The id value packs seven reply fields joined by hyphens in a fixed order, so
					// callers split it by position: businesskeyid 12, businesstype 3, unreadnum 2,
					// isread 0, id 99, fromuid 7, lastcontentid 55 give "12-3-2-0-99-7-55".
					map.put("id", json.getString("businesskeyid")+"-"+
							json.getString("businesstype")+"-"+
							json.getString("unreadnum")+"-"+
							json.getString("isread")+"-"+
							json.getString("id")+"-"+
							json.getString("fromuid")+"-"+
							json.getString("lastcontentid"));
					// Running total of unread counts over this page, used only for the extra entry
					// added on page 1.
					unreadnum += json.getInt("unreadnum");
					// Rows of business type 5 get a fixed display name and no photo key; all
					// others take photo and username from the reply, with a blank name when
					// username is empty.
					if(businesstype == 5){
						map.put("name", "客服团队");
					}else{
						map.put("photo", checkImage(json.getString("photo")));
						map.put("name", StringUtil.notEmpty(json.getString("username"))?json.getString("username"):"");
					}
					map.put("type", json.getString("profession"));
					// updatetime is multiplied by 1000 before DateUtil.TimeDiff turns it into the
					// display string.
					map.put("time", DateUtil.TimeDiff(json.getLong("updatetime")*1000));
					map.put("title", json.getString("lastcontent"));
					listVal.add(map);
				}
				// On page 1 a trailing map holding only unreadnum is appended, so the last entry
				// has a different shape: rows with unreadnum 2 and 3 add {unreadnum=5}.
				if(pageNum == 1){
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("unreadnum", String.valueOf(unreadnum));
					listVal.add(map);
				}
				return listVal;
			} else {
				return null;
			}
		}else{
			if(jsonObj.getInt("code") == 39){
				// Code 39 repeats the same request with the token from testAuthtoken(), and that
				// call's result is returned as is.
				return getMessageList(testAuthtoken(), username, pageNum);
			}
			return null;
		}
		
	}
	
	/*修改消息为已读
	 * String authtoken,用户的authtoken
	 * String id,消息ID
	 * */
	public int isRead (String authtoken, String id) throws IOException, JSONException{
		String url = "https://api.app.example:8888/router/rest?appKey=YOUR_APP_KEY&v=1.0&method=findlaw.user.message.read";
	    
		form.addPostVars("authtoken", authtoken);
		form.addPostVars("messageId", id);
		form.setRequestUrl(url);
		form.doPost();
		
		String str = form.getResopnseContent();
		
		JSONObject obj = new JSONObject(str);
		
		// Success needs both code 0 and data 1, giving 1; any other reply apart from the code-39
		// retry gives 0.
		if(obj.getInt("code") == 0 && obj.getInt("data")==1){
			System.out.println(obj.getString("data")+"---修改成功，消息已变为已读");
			return 1;
		}else{
			if(obj.getInt("code") == 39){
				return isRead(testAuthtoken(), id);
			}
			return 0;
		}
	}
	
	/*删除消息
	 * String authtoken,用户的authtoken
	 * String id,消息ID
	 * */
	public int isDelete(String authtoken, String id) throws IOException, JSONException{
		String url = "https://api.app.example:8888/router/rest?appKey=YOUR_APP_KEY&v=1.0&method=findlaw.user.message.delete";
		form.addPostVars("authtoken", authtoken);
		form.addPostVars("messageId", id);
		form.setRequestUrl(url);
		form.doPost();
		
		String str = form.getResopnseContent();
		
		JSONObject obj = new JSONObject(str);
		if(obj.getInt("code") == 0 && obj.getInt("data")==1){
			System.out.println(obj.getString("data")+"---删除消息成功，");
			return 1;
		}else{
			if(obj.getInt("code") == 39){
				return isDelete(testAuthtoken(), id);
			}
			return 0;
		}
	}
	
	/*获取相关解答列表
	 * String keyword 相关关键字
	 * */
	public List<HashMap<String,String>> getTestLawyerAnswerList (String keyword, int pageNum) throws IOException, JSONException{
		// Unlike getMessageList this clears listVal first, so only this page's answers are
		// returned.
		listVal.clear();
		String url = "https://api.app.example:8888/router/rest?appKey=YOUR_APP_KEY&v=1.0&method=findlaw.consult.public.related.list.keyword";
	    
		form.addPostVars("keyword", keyword);
		form.addPostVars("pageNum", String.valueOf(pageNum));
		form.addPostVars("pageSize", "20");
		form.setRequestUrl(url);
		form.doPost();
		
		JSONObject obj = new JSONObject(form.getResopnseContent());
		
		int code = obj.getInt("code");
		String data = obj.getString("data");
		
		if(code == 0 && StringUtil.notEmpty(data)){
			JSONArray array = new JSONArray(data);
			for(int i = 0;i < array.length();i++){
				JSONObject json = array.getJSONObject(i);
				HashMap<String,String> map = new HashMap<String,String>();
				
				// Entries whose ansMessage is empty are skipped, so the list can be shorter than
				// the reply array; a missing photo is stored as a null value rather than passed to
				// checkImage.
				if(StringUtil.notEmpty(json.getString("ansMessage"))){
					JSONObject answerObj = json.getJSONObject("ansMessage");
					map.put("id", answerObj.getString("qid"));
					map.put("uid", answerObj.getString("uid"));
					map.put("question", json.getString("title"));
					map.put("photo", answerObj.isNull("photo")?null:checkImage(answerObj.getString("photo")));
					map.put("name", answerObj.getString("username"));
					map.put("belong", answerObj.getString("firmname"));
					map.put("body", answerObj.getString("content"));
					listVal.add(map);
				}
			}
		}
		// When code is not 0 or data is empty the cleared list comes back rather than null, and
		// there is no code-39 retry here.
		return listVal;
	}
	
	
	/*获取律师解决问题的详情列表
	 * String authtoken,用户的authtoken
	 * */
	public List<Map<String,String>> getLawyerSolverQuestionDetail (String authtoken, String uid, String pageNum) throws IOException, JSONException{
		list.clear();
		String url = "https://api.app.example:8888/router/rest?appKey=YOUR_APP_KEY&v=1.0&method=findlaw.lawyer.resolve.question.list";
	    // The token is posted only when non-empty; uid and pageNum are always sent.
	    if(StringUtil.notEmpty(authtoken)){
	    	form.addPostVars("authtoken", authtoken);
	    }
	    form.addPostVars("uid", uid);
		form.addPostVars("pageNum", pageNum);
		form.addPostVars("pageSize", "20");
		form.setRequestUrl(url);
		form.doPost();
		
		String str = form.getResopnseContent();
		
		JSONObject obj = new JSONObject(str);
		
		if (obj.getInt("code") == 0 && StringUtil.notEmpty(obj.getString("data"))) {
			JSONArray array = obj.getJSONArray("data");

			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", json.getString("qid"));
				map.put("title", json.getString("title"));
				// repcon may be absent and is then stored as an empty string, while the other keys
				// must be present or getString throws JSONException.
				map.put("repcon", json.has("repcon") ? json.getString("repcon") : "");
				map.put("answertime", json.getString("answertime"));
				// score is capped at 20 and divided by 4 with integer division, giving a grade of
				// 0 to 5: score 23 becomes 20 and grade 5, score 13 gives grade 3.
				int score = json.getInt("score")>20?20:json.getInt("score");
				int grade = score/4;
				map.put("grade", String.valueOf(grade));
				list.add(map);
			}
			return list;
		}else {
			if(obj.getInt("code") == 39){
				return getLawyerSolverQuestionDetail(testAuthtoken(), uid, pageNum);
			}
			return null;
		}
	}
	
	public int getLawyerSolveQuestionCount (String authtoken, String userid) throws IOException, JSONException{
		String url = "https://api.app.example:8888/router/rest?appKey=YOUR_APP_KEY&v=2.0&method=findlaw.lawyer.resolve.question.count";
	    if(StringUtil.notEmpty(authtoken)){
	    	form.addPostVars("authtoken", authtoken);
	    }
	    form.addPostVars("userid", userid);
		form.setRequestUrl(url);
		form.doPost();
		
		String str = form.getResopnseContent();
		
		JSONObject obj = new JSONObject(str);
		if(obj.getInt("code")==0){
			return obj.getInt("data");
		}else{
			if(obj.getInt("code") == 39){
				return getLawyerSolveQuestionCount(testAuthtoken(), userid);
			}
			return 0;
		}
	}
	
	public JSONObject getTestLawyerDetailList(String authtoken, String uid) throws IOException, JSONException{
		listVal.clear();
		String url = "https://api.app.example:8888/router/rest?appKey=YOUR_APP_KEY&v=1.0&method=findlaw.lawyer.personal.detail";
	    if(StringUtil.notEmpty(authtoken)){
	    	form.addPostVars("authtoken", authtoken);
	    }
	    form.addPostVars("uid", uid);
		form.setRequestUrl(url);
		form.doPost();
		
		String str = form.getResopnseContent();
		
		JSONObject obj = new JSONObject(str);
		// The lawyer record in data.tblMemberMessag gets num and avgScorenum (as avg) copied in
		// from data.Score and its photo replaced by checkImage's result; that modified object
		// itself is returned.
		if(obj.getInt("code") == 0 && StringUtil.notEmpty(obj.getString("data"))){
			
			if(StringUtil.notEmpty(obj.getJSONObject("data").getString("tblMemberMessag"))){
				JSONObject json = obj.getJSONObject("data").getJSONObject("tblMemberMessag");
				JSONObject json2 = obj.getJSONObject("data").getJSONObject("Score");
				json.put("photo", checkImage(json.getString("photo")));
				json.put("num", json2.getString("num"));
				json.put("avg", json2.getString("avgScorenum"));
				json.put("id", json.getString("id"));
				json.put("userid", json.getString("userid"));
				
				return json;
			}
		}else{
			if(obj.getInt("code") == 39){
				return getTestLawyerDetailList(testAuthtoken(), uid);
			}
			return null;
		}
		
		// Reached when code is 0 but tblMemberMessag is empty, so that case also yields null.
		return null;
	}
}
