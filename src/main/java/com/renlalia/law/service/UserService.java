/*
 * Wraps the account and consultation calls of a remote REST router as blocking methods. Each
 * method follows the same path: it adds POST variables to the inherited form, points the form at a
 * method-specific URL, posts, parses the reply as JSON, and maps the "code" and "data" fields to a
 * list, string or integer status. A code of 39 makes a method call itself again with the token
 * from testAuthtoken() and return that call's result. The list methods clear and refill the
 * inherited list field, so each call empties the list that the previous call returned. The earlier
 * methods catch IOException and JSONException and turn them into status values; the consultation
 * methods pass both exceptions to the caller.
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

/**
 * 用户中心接口控制
 * 
 */
public class UserService extends AbstractHeardService {
	/**
	 * 
	 * @param authtoken
	 *            令牌验证
	 * @return List，失败时返回null
	 */
	public List getFindList(String authtoken) {
		// Clearing the shared list here means any list a caller kept from an earlier list call
		// becomes empty now.
		list.clear();
		String url = "https://api.consult.example:8888/router/rest?appKey=YOUR_APP_KEY&v=1.0&method=findlaw.user.account.myInfo";
		form.addPostVars("authtoken", authtoken);
		form.setRequestUrl(url);
		try {
			form.doPost();
			String str = form.getResopnseContent();
			// A missing "data" or "code" field throws JSONException, which the catch below turns
			// into a null return.
			JSONObject obj = new JSONObject(str);
			String dataString = obj.getString("data");
			// Here "code" is compared as a string, while the later check and the other methods
			// read it with getInt.
			if (obj.getString("code").equals("0")
					&& StringUtil.notEmpty(dataString)) {
				// A non-empty "data" that is not a JSON array throws JSONException, so the method
				// returns null instead of a partial list.
				JSONArray array = obj.getJSONArray("data");

				int count = array.length();
				for (int i = 0; i < count; i++) {
					Map<String, String> map = new HashMap<String, String>();
					JSONObject jsonObject = array.getJSONObject(i);
					map.put("id", jsonObject.getString("id"));
					map.put("username",  jsonObject.getString("username"));
					// A birthday that fails conversion is only logged, so that row has no
					// "birthday" key rather than an empty value.
					try {
						map.put("birthday", StringUtil.notEmpty(jsonObject.getString("birthday"))?DateUtil.str2str(jsonObject.getString("birthday")):"");
					} catch (Exception e) {
						e.printStackTrace();
					}
					map.put("photo", checkImage(jsonObject.getString("photo")));

					String  Province= jsonObject.getString("province");
					String City = jsonObject.getString("city");
					String addr= jsonObject.getString("addr");
				
					// Joins the non-empty parts with "-". For example, province "A", empty city
					// and addr "B" give "A-B". Empty province with city "C" gives "-C", because
					// the dash is added whenever the later part is present.
					StringBuffer sb = new StringBuffer();
					if (StringUtil.notEmpty(Province)) {
						sb.append(Province);
					}
					if (StringUtil.notEmpty(City)) {
						sb.append("-");
						sb.append(City);
					}
					if (StringUtil.notEmpty(addr)) {
						sb.append("-");
						sb.append(addr);
					}
					map.put("city", sb.toString());	
					list.add(map);

				}
				return list;
			}
			
			// Reached only when the success branch was not taken. The recursive call has no depth
			// limit, so it repeats for as long as the server keeps answering 39.
			if(obj.getInt("code")==39){
				return getFindList(testAuthtoken());
			}
		} catch (IOException e) {

			e.printStackTrace();
			return null;
		} catch (JSONException e) {
			return null;
		}
		// Any code other than 0 or 39, or a code of 0 with empty data, ends here with null.
		return null;
	}

	/**
	 * 
	 * @param moblePhone
	 *            手机号码
	 */
	public boolean isMobileBinding(String moblePhone) {
		// Returns true only when "data" is exactly the string "1". A "0", any other value, a
		// network failure or a parse failure all leave false.
		boolean flag = false;
		String url = "https://api.consult.example:8888/router/rest?appKey=YOUR_APP_KEY&v=1.0&method=findlaw.user.checkMobileBonding";
		form.addPostVars("mobile", moblePhone);
		form.setRequestUrl(url);

		try {
			form.doPost();
			String ressultString = form.getResopnseContent();
			JSONObject jsonObject = new JSONObject(ressultString);

			String dataString = jsonObject.getString("data");
			// An empty branch follows for "0", so "0" and unknown values give the same result.
			if ("1".equals(dataString)) {
				flag = true;
			} else if ("0".equals(dataString)) {

			}

		} catch (IOException e) { 
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return flag;
	}

	/**
	 * 注册时手机号码获得验证码
	 */

	public int getRegistTestCode(String moblePhone) {
		// 0x0005 is kept when the status is neither "01" nor "02", or when JSON parsing fails.
		// 0x0006 means status "02" and 0x0004 means an IOException.
		int TestCode = 0x0005;
		// 服务器返回的状态码
		String returnStatus = "";
		// 服务器返回的验证码
		String vcode = "";

		String url = "https://api.consult.example:8888/router/rest?appKey=YOUR_APP_KEY&v=1.0&method=findlaw.user.sendVcode";
		form.addPostVars("mobile", moblePhone);
		// The fixed operateCode "0003" is sent with every request from this method.
		form.addPostVars("operateCode", "0003");
		form.setRequestUrl(url);
		try {
			form.doPost();
			String ressultString = form.getResopnseContent();
			JSONObject jsonObject = new JSONObject(ressultString);

			JSONObject dataJsonObject = jsonObject
					.getJSONObject("data");
			returnStatus = dataJsonObject.getString("status");
			if ("01".equals(returnStatus)) {
				vcode = dataJsonObject.getString("vcode");
				// The vcode is parsed to an int, so leading zeros are lost: "0123" becomes 123. A
				// non-numeric vcode throws NumberFormatException, which this method does not
				// catch.
				TestCode = Integer.valueOf(vcode);
			} else if ("02".equals(returnStatus)) {
				TestCode = 0x0006;
			}
		} catch (IOException e) {
			e.printStackTrace();
			TestCode = 0x0004;
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		return TestCode;
	}

	/**
	 * 验证修改后的手机号码后返回的验证码
	 */

	public int getUpdatePhoneNumber(String authtoken, String moblephone,
			String testCode) {
		// The result is 0 unless code is 0 with non-empty data, 4 on an IOException, or 5 on a
		// JSONException.
		int flag = 0x0000;
		String url = "https://api.consult.example:8888/router/rest?appKey=YOUR_APP_KEY&v=1.0&method=findlaw.user.account.binding.mobile";
		form.addPostVars("authtoken", authtoken);
		form.addPostVars("mobile", moblephone);
		form.addPostVars("vcode", testCode);
		form.setRequestUrl(url);
		try {
			form.doPost();
			String ressultString = form.getResopnseContent();
			JSONObject jsonObject = new JSONObject(ressultString);
			String dataString = jsonObject.getString("data");
			if (jsonObject.getInt("code") == 0
					&& StringUtil.notEmpty(dataString)) {
				// parseInt throws NumberFormatException for non-numeric data, and that exception
				// reaches the caller.
				flag = Integer.parseInt(dataString);

			}
			if(jsonObject.getInt("code")==39){
				return getUpdatePhoneNumber(testAuthtoken(),moblephone,testCode);
			}
		} catch (IOException e) {
			e.printStackTrace();
			flag = 0x0004;
		} catch (JSONException e1) {
			e1.printStackTrace();
			flag = 0x0005;
		}
		return flag;
	}

	/**
	 * 修改密码
	 */
	public int getUpdatePassCode(String authtoken, String password) {
		// Returns 1 when code is 0 and data is 1, 0 for any other reply or parse failure, and 2 on
		// an IOException.
		int flag = 1;

		String url = "https://api.consult.example:8888/router/rest?appKey=YOUR_APP_KEY&v=1.0&method=findlaw.user.account.modifPswd";
		form.addPostVars("authtoken", authtoken);
		form.addPostVars("newpswd", password);
		form.setRequestUrl(url);

		try {
			form.doPost();
			String ressultString = form.getResopnseContent();
			JSONObject jsonObject = new JSONObject(ressultString);
			if(jsonObject.getInt("code")==0){
				int result  = jsonObject.getInt("data");
				if(result==1){
					// The success return comes before the code-39 check, so a retry never follows
					// a success.
					return flag;
				}
			}
			
			if(jsonObject.getInt("code")==39){
				return getUpdatePassCode(testAuthtoken(),password);
			}
			// Any reply that is neither a success nor code 39 falls through to 0.
			flag = 0;

		} catch (IOException e) {
			e.printStackTrace();
			flag = 2;
		} catch (JSONException e) {
			e.printStackTrace();
			flag = 0;
		}

		return flag;

	}

	/**
	 * 查询消息推送状态，失败返回2，网络异常返回-1
	 */

	public int getPushNoticeStatus(String authtoken) {
		// Stays 2 when code is not 0, or when reading "data" throws JSONException. Becomes -1 only
		// on an IOException.
		int resultFlag = 2;
		String url = "https://api.consult.example:8888/router/rest?appKey=YOUR_APP_KEY&v=1.0&method=findlaw.user.getting.message.push";
		
		this.form.addPostVars("authtoken", authtoken);
		this.form.setRequestUrl(url);
		try {
			this.form.doPost();
			String str = this.form.getResopnseContent();
			JSONObject jsonObject = new JSONObject(str);
			if (jsonObject.getInt("code") == 0) {
				// Whatever integer the server puts in "data" is returned unchanged, so callers
				// must know the server's meaning for it.
				resultFlag = jsonObject.getInt("data");

			}
			if(jsonObject.getInt("code")==39){
				return getPushNoticeStatus(testAuthtoken());
			}
		} catch (IOException e) {
			e.printStackTrace();
			resultFlag = -1;
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		return resultFlag;
	}

	/**
	 * 查询消息推送内容是否隐藏，失败返回2，网络异常返回-1
	 */

	public int getPushNoticeDetailHiden(String authtoken) {
		// Uses the same result mapping as getPushNoticeStatus: the server's data on code 0, 2
		// otherwise, and -1 on an IOException.
		int reusetFlag = 2;
		String url = "https://api.consult.example:8888/router/rest?appKey=YOUR_APP_KEY&v=1.0&method=findlaw.user.getting.message.detail.hide";
		
		this.form.addPostVars("authtoken", authtoken);
		this.form.setRequestUrl(url);
		try {
			this.form.doPost();
			String strResultValue = this.form.getResopnseContent();
			JSONObject jsonObject = new JSONObject(strResultValue);
			if (jsonObject.getInt("code") == 0) {
				reusetFlag = jsonObject.getInt("data");
			}
			if(jsonObject.getInt("code")==39){
				return getPushNoticeDetailHiden(testAuthtoken());
			}
		} catch (IOException e) {
			reusetFlag = -1;
			e.printStackTrace();
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		return reusetFlag;
	}

	/**
	 * 消息推送设置
	 */
	public int setPushNoticeStatus(String authtoken, String swtich) {

		// 3 means code 0 with data 1, and 4 means code 0 with any other integer data. 2 is kept
		// for other codes or a JSONException, and -1 means an IOException.
		int resultFlag = 2;
		String url = "https://api.consult.example:8888/router/rest?appKey=YOUR_APP_KEY&v=1.0&method=findlaw.user.setting.message.push";
		form.addPostVars("authtoken", authtoken);
		// The parameter name "swtich" is sent exactly as spelled, so the server must expect that
		// key.
		form.addPostVars("swtich", swtich);
		form.setRequestUrl(url);
		try {
			form.doPost();
			String str = form.getResopnseContent();
			JSONObject jsonObject = new JSONObject(str);
			if (jsonObject.getInt("code") == 0) {
				int dataValue = jsonObject.getInt("data");
				if (dataValue == 1) {
					resultFlag = 3;
				} else {
					resultFlag = 4;
				}

			}
			if(jsonObject.getInt("code")==39){
				return setPushNoticeStatus(testAuthtoken(),swtich);
			}
		} catch (IOException e) {
			e.printStackTrace();
			resultFlag = -1;
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		return resultFlag;
	}

	/**
	 * 设置消息推送内容是否隐藏
	 * 
	 * @param authtoken
	 *            令牌验证
	 * @param swtich
	 *            开关值
	 */
	public int setPushNoticeDetailHiden(String authtoken, String swtich) {
		// Uses the same 2/3/4/-1 mapping as setPushNoticeStatus, but against the detail-hide
		// endpoint.
		int retuenFlag = 2;

		String url = "https://api.consult.example:8888/router/rest?appKey=YOUR_APP_KEY&v=1.0&method=findlaw.user.setting.message.detail.hide";
		
		form.addPostVars("authtoken", authtoken);
		form.addPostVars("swtich", swtich);
		form.setRequestUrl(url);
		try {
			form.doPost();
			String strResultValue = form.getResopnseContent();

			JSONObject jsonObject = new JSONObject(strResultValue);
			if (jsonObject.getInt("code") == 0) {
				int valueData = jsonObject.getInt("data");
				if (valueData == 1) {
					retuenFlag = 3;
				} else {
					retuenFlag = 4;
				}

			}
			if(jsonObject.getInt("code")==39){
				return setPushNoticeDetailHiden(testAuthtoken(),swtich);
			}
		} catch (IOException e) {
			e.printStackTrace();
			retuenFlag = -1;
		} catch (JSONException e2) {

			e2.printStackTrace();
		}
		return retuenFlag;
	}

	/**
	 * 获取点对点版 已咨询的问题集合，失败时返回null
	 * 
	 * @throws IOException
	 * @throws JSONException
	 */  

	public List<Map<String, String>> getConsultListP2P(String authtoken,
			String pageNum) throws IOException, JSONException {
		// Clears the shared list, so the list returned by getFindList or getConsultListPublic is
		// emptied too.
		list.clear();
		String url = "https://api.consult.example:8888/router/rest?appKey=YOUR_APP_KEY&v=1.0&method=findlaw.user.consult.p2p.list";
		this.form.addPostVars("authtoken", authtoken);
		this.form.addPostVars("pageNum", pageNum);
		// The page size is fixed at 20 rows, and pageNum is passed through unchanged.
		this.form.addPostVars("pageSize", "20");
		this.form.setRequestUrl(url);
		this.form.doPost();
		String str = this.form.getResopnseContent();
		JSONObject jsonObject = new JSONObject(str);
		String tmp = jsonObject.getString("data");
		if (jsonObject.getInt("code") == 0
				&& StringUtil.notEmpty(tmp)) {
			JSONArray jsonArray = new JSONArray(tmp);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				// The id joins question id and reply id with "-", for example "12-34". This is the
				// same form that releaseP2PMessage returns.
				map.put("id", object.getString("id") + "-" + object.getString("repid"));
				map.put("name", object.getString("lawyerusername"));
				map.put("title", object.getString("title"));
				// regdate is multiplied by 1000 before DateUtil.TimeDiff, so 1000 becomes
				// 1,000,000. A null regdate gives an empty time string instead.
				map.put("time", object.isNull("regdate") ? "" : DateUtil
						.TimeDiff(object.getLong("regdate") * 1000));
				// When lawyerphoto is absent, checkImage receives null.
				map.put("photo", checkImage(object.has("lawyerphoto") ? object.getString("lawyerphoto") : null));
				list.add(map);

			}
			return list;
		}
		if(jsonObject.getInt("code")==39){
			return getConsultListP2P(testAuthtoken(),pageNum);
		}

		// Unlike the earlier methods, IOException and JSONException are not caught here. They
		// reach the caller, and null is returned only for replies that are neither a success nor
		// code 39.
		return null;
	}

	/**
	 * 删除点对点版 已咨询的问题，成功返回1，否则返回0
	 * 
	 * @throws IOException
	 * @throws JSONException
	 */ 

	public int deleteConsultP2P(String authtoken, String qid)
			throws IOException, JSONException {

		int flag = 0x0000;
		String url = "https://api.consult.example:8888/router/rest?appKey=YOUR_APP_KEY&v=1.0&method=findlaw.user.consult.p2p.delete";
		this.form.addPostVars("authtoken", authtoken);
		this.form.addPostVars("qid", qid);
		this.form.setRequestUrl(url);
		this.form.doPost();
		String str = this.form.getResopnseContent();
		JSONObject jsonObject = new JSONObject(str);
		// Success needs both code 0 and data 1. Code 0 with any other data returns 0 without a
		// retry.
		if (jsonObject.getInt("code") == 0) {
			if (jsonObject.getInt("data") == 1) {
				System.out.println("删除成功");
				flag = 0x0001;
				return flag;
			}
		}

		if(jsonObject.getInt("code")==39){
			return deleteConsultP2P(testAuthtoken(),qid);
		}

		// Returns 0x0000 directly, because flag is still 0 on every path that reaches this line.
		return 0x0000;
	}

	/**
	 * 获取公共版 已咨询的问题集合，失败时返回null
	 * 
	 * @throws IOException
	 * @throws JSONException
	 */ 

	public List<Map<String, String>> getConsultListPublic(String authtoken,
			String pageNum) throws IOException, JSONException {
		// Refills the same shared list as getConsultListP2P, so keeping results from both needs a
		// copy.
		list.clear();
		String url = "https://api.consult.example:8888/router/rest?appKey=YOUR_APP_KEY&v=1.0&method=findlaw.user.consult.public.list";
		this.form.addPostVars("authtoken", authtoken);
		this.form.addPostVars("pageNum", pageNum);
		this.form.addPostVars("pageSize", "20");
		this.form.setRequestUrl(url);
		this.form.doPost();
		String str = this.form.getResopnseContent();

		JSONObject jsonObject = new JSONObject(str);
		String tmp = jsonObject.getString("data");
		if (jsonObject.getInt("code") == 0
				&& StringUtil.notEmpty(tmp)) {
			JSONArray jsonArray = new JSONArray(tmp);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", object.getString("qid"));
				map.put("title", object.getString("title"));
				// A missing sort2 key throws JSONException, while an empty sort2 gives "".
				map.put("type", StringUtil.notEmpty(object.getString("sort2"))?object.getString("sort2"):"");
				// asktime is scaled by 1000 the same way as regdate in the P2P list. A null
				// asktime throws, because there is no isNull guard here.
				map.put("time", DateUtil.TimeDiff(object.getLong("asktime") * 1000));
				list.add(map);

			}
			return list;
		}

		if(jsonObject.getInt("code")==39){
			return getConsultListPublic(testAuthtoken(),pageNum);
		}
		return null;
	}

	/**
	 * 删除公共版 已咨询的问题，成功返回1，否则返回0
	 * 
	 * @throws IOException
	 * @throws JSONException
	 */

	public int deleteConsultPublic(String authtoken, String qid)
			throws IOException, JSONException {
		int flag = 0x0000;
		String url = "https://api.consult.example:8888/router/rest?appKey=YOUR_APP_KEY&v=1.0&method=findlaw.user.consult.public.delete";
		this.form.addPostVars("authtoken", authtoken);
		this.form.addPostVars("qid", qid);
		this.form.setRequestUrl(url);
		this.form.doPost();
		String str = this.form.getResopnseContent();
		JSONObject jsonObject = new JSONObject(str);
		if (jsonObject.getInt("code") == 0) {
			if (jsonObject.getInt("data") == 1) {
				System.out.println("删除成功");
				flag = 0x0001;
				return flag;
			}
		}
		if(jsonObject.getInt("code")==39){
			return deleteConsultPublic(testAuthtoken(),qid);
		}
		return 0x0000;
	}

	/**
	 * 获取一对一留言详细 返回IMMessage集合
	 * 
	 * @throws IOException
	 * @throws JSONException
	 */

	public List<IMMessage> getMessageListByFrom(String authtoken, String id,
			String repid) throws IOException, JSONException {

		String url = "https://api.consult.example:8888/router/rest?appKey=YOUR_APP_KEY&v=1.0&method=findlaw.user.consult.p2p.talkingList";
		form.addPostVars("id", id);
		form.addPostVars("authtoken", authtoken);
		form.addPostVars("repid", repid);
		form.setRequestUrl(url);
		form.doPost();
		String str = form.getResopnseContent();
		// A fresh list is built on each call, so this result does not share state with the
		// inherited list field.
		List<IMMessage> msgList = new ArrayList<IMMessage>();
		JSONObject jsonObject = new JSONObject(str);
		if (jsonObject.getInt("code") == 0
				&& StringUtil.notEmpty(jsonObject
						.getString("data"))) {
			JSONObject dataObject = jsonObject.getJSONObject("data");

			// The first entry is always the question itself, with msgType 1, built from the
			// top-level data object.
			IMMessage im = new IMMessage();
			im.setContent(dataObject.getString("content"));

			im.setMsgType(1);
			im.setTime(DateUtil.getDay(dataObject.getLong("regdate") * 1000));
			im.setType(1);
			im.setQid(dataObject.getString("id"));

			im.setAid(dataObject.getString("repid"));
			im.setAnsweruid(dataObject.getString("lawyerid"));
			im.setAnsweruserid(dataObject.getString("lawyeruserid"));
			msgList.add(im);

			// The reply entry, with msgType 0, is added only when repcon is present and not empty,
			// so a question with no answer yields a single-entry list.
			if (!dataObject.isNull("repcon")
					&& StringUtil.notEmpty(dataObject.getString("repcon"))) {

				IMMessage im1 = new IMMessage();

				im1.setContent(dataObject.getString("repcon"));

				im1.setMsgType(0);

				im1.setTime(DateUtil.getDay(dataObject.getLong("repdate")
						* 1000));

				im1.setType(1);

				im1.setFromSubJid(dataObject.getString("lawyerusername"));
				im1.setPhoto(dataObject.getString("lawyerphoto"));
				im1.setUid(dataObject.getString("lawyerid"));
				im1.setQid(dataObject.getString("id"));
				im1.setAid(dataObject.getString("repid"));
				im1.setAnsweruid(dataObject.getString("lawyerid"));
				im1.setAnsweruserid(dataObject.getString("lawyeruserid"));
				msgList.add(im1);
			}
			// getString on an array returns the array's JSON text, so this checks that addList is
			// not empty. A missing addList key throws JSONException.
			if (!StringUtil.notEmpty(dataObject.getString("addList"))) {
				return msgList;
			}
			JSONArray arrayObject = dataObject.getJSONArray("addList");
			// Follow-ups are walked from the last index to the first. For a three-element addList,
			// indexes 2, 1 and 0 are appended in that order.
			for (int i = arrayObject.length() - 1; i > -1; i--) {
				
				JSONObject obj = arrayObject.getJSONObject(i);
				IMMessage entity = new IMMessage();
				// A utypeid of 1 marks the entry as msgType 1 like the question, and any other
				// value marks it as msgType 0 like the reply.
				if (obj.getInt("utypeid") == 1) {
					entity.setMsgType(1);
				} else {
					entity.setFromSubJid(obj.getString("username"));
					entity.setMsgType(0);
				}
				entity.setContent(obj.getString("addcontent"));
				entity.setType(1);				
				// This runs after the branch above, so every follow-up ends with fromSubJid set to
				// the lawyer's username.
				entity.setFromSubJid(dataObject.getString("lawyerusername"));			
				// createtime is scaled by 1000 before DateUtil.getDay, the same as regdate and
				// repdate above.
				entity.setTime(DateUtil.getDay(obj.getLong("createtime") * 1000));
				msgList.add(entity);
			}

			return msgList;
		}
		
		if(jsonObject.getInt("code")==39){
			return getMessageListByFrom(testAuthtoken(), id, repid);
		}

		return null;
	}

	/**
	 * 公共版发表咨询 返回qid
	 * 
	 * @throws IOException
	 * @throws JSONException
	 */

	public String releasePublicMessage(String authtoken, String content)
			throws IOException, JSONException {
		String str_qid = null;
		String url = "https://api.consult.example:8888/router/rest?appKey=YOUR_APP_KEY&v=1.0&method=findlaw.user.consult.public.publish";
		form.addPostVars("authtoken", authtoken);
		form.addPostVars("content", content);
		form.setRequestUrl(url);
		form.doPost();
		String str = form.getResopnseContent();
		JSONObject jsonObject = new JSONObject(str);
		if (jsonObject.getInt("code") == 0
				&& StringUtil.notEmpty(jsonObject.get("data"))) {
			JSONObject object = jsonObject.getJSONObject("data");
			// A qid is returned only when state is 1. Otherwise the method returns null even
			// though code was 0.
			if (object.getInt("state") == 1) {
				str_qid = object.getString("qid");
			}

		}
		if(jsonObject.getInt("code")==39){
			return releasePublicMessage(testAuthtoken(), content);
		}
		return str_qid;
	}

	/**
	 * 点对点版发送咨询 发送成功返回qid和repid拼接而成的字符串
	 * 
	 * @throws IOException
	 * @throws JSONException
	 */

	public String releaseP2PMessage(String authtoken, String content,
			String lawyerid) throws IOException, JSONException {
		String str_qidraid = null;

		String url = "https://api.consult.example:8888/router/rest?appKey=YOUR_APP_KEY&v=1.0&method=findlaw.user.consult.p2p.publish";

		form.addPostVars("authtoken", authtoken);
		form.addPostVars("content", content);
		form.addPostVars("lawyerid", lawyerid);
		form.setRequestUrl(url);

		form.doPost();
		String str = form.getResopnseContent();
		JSONObject jsonObject = new JSONObject(str);
		if (jsonObject.getInt("code") == 0
				&& StringUtil.notEmpty(jsonObject.get("data"))) {
			JSONObject object = jsonObject.getJSONObject("data");
			if (object.getInt("state") == 1) {
				// Only the first element of repids is used, and an empty repids array throws
				// JSONException.
				JSONArray arr = object.getJSONArray("repids");
				String repid = arr.getString(0);
				// Builds the "qid-repid" form that getConsultListP2P uses for its ids, so the two
				// can be matched.
				str_qidraid = object.getString("qid") + "-" + repid;
			}
		}
		if(jsonObject.getInt("code")==39){
			return releaseP2PMessage(testAuthtoken(), content, lawyerid);
		}
		return str_qidraid;
	}

	/**
	 * 点对点版追问 成功时返回服务器返回的data
	 * 
	 * @throws IOException
	 * @throws JSONException
	 */

	public String askAddP2PMessage(String authtoken, String qid, String aid,
			String answeruid, String answeruserid, String addcontent,
			int contentType) throws IOException, JSONException {

		String str_appendTime = null;

		String url = "https://api.consult.example:8888/router/rest?appKey=YOUR_APP_KEY&v=1.0&method=findlaw.consult.p2p.addAsk";
		form.addPostVars("authtoken", authtoken);
		form.addPostVars("qid", qid);
		form.addPostVars("aid", aid);
		form.addPostVars("answeruid", answeruid);
		form.addPostVars("answeruserid", answeruserid);
		form.addPostVars("addcontent", addcontent);
		// contentType is sent as its decimal text, for example 2 becomes "2".
		form.addPostVars("contentType", String.valueOf(contentType));
		form.setRequestUrl(url);
		form.doPost();
		String str = form.getResopnseContent();
		JSONObject jsonObject = new JSONObject(str);
		if (jsonObject.getInt("code") == 0
				&& StringUtil.notEmpty(jsonObject.get("data"))) {
			// Returns the server's "data" text as is, or null when code is not 0 or data is empty.
			str_appendTime = jsonObject.getString("data");

		}

		if(jsonObject.getInt("code")==39){
			return askAddP2PMessage(testAuthtoken(), qid, aid, answeruid, answeruserid, addcontent, contentType);
		}
		return str_appendTime;
	}

	/**
	 * 公共版追问 成功时返回服务器返回的data
	 * 
	 * @throws IOException
	 * @throws JSONException
	 */ 

	public String askAddPublicMessage(String authtoken, String qid, String aid,
			String answeruid, String answeruserid, String addcontent, int contentType)
			throws IOException, JSONException {
		String str_appendTime = null;

		String url = "https://api.consult.example:8888/router/rest?appKey=YOUR_APP_KEY&v=1.0&method=findlaw.consult.public.addAsk";
		form.addPostVars("authtoken", authtoken);
		form.addPostVars("qid", qid);
		form.addPostVars("aid", aid);
		form.addPostVars("answeruid", answeruid);
		form.addPostVars("answeruserid", answeruserid);
		form.addPostVars("addcontent", addcontent);
		form.addPostVars("contentType",String.valueOf(contentType));
		form.setRequestUrl(url);
		form.doPost();
		String str = form.getResopnseContent();
		JSONObject jsonObject = new JSONObject(str);
		if (jsonObject.getInt("code") == 0
				&& StringUtil.notEmpty(jsonObject.get("data"))) {
			// Behaves like askAddP2PMessage, but posts to the public addAsk endpoint.
			str_appendTime = jsonObject.getString("data");
		}
		if(jsonObject.getInt("code")==39){
			return askAddPublicMessage(testAuthtoken(), qid, aid, answeruid, answeruserid, addcontent, contentType);
		}
		return str_appendTime;
	}

	/**
	 * 点对点版评论 评论成功 return 评论成功 否则return 评论失败
	 * 
	 * @throws IOException
	 * @throws JSONException
	 */

	public String getEvalution(String authtoken, String content, String qid,
			String aid, String lawyeruid, int cflag) throws IOException,
			JSONException {
		String str_evalution = null;
		String url = "https://api.consult.example:8888/router/rest?appKey=YOUR_APP_KEY&v=1.0&method=findlaw.consult.p2p.answer.comment";
		form.addPostVars("authtoken", authtoken);
		// Empty content is replaced with four spaces, so the content parameter is never sent
		// empty.
		if (StringUtil.notEmpty(content)) {
			form.addPostVars("content", content);
		} else {
			form.addPostVars("content", "    ");
		}

		form.addPostVars("qid", qid);
		form.addPostVars("aid", aid);
		form.addPostVars("lawyeruid", lawyeruid);
		form.addPostVars("cflag", String.valueOf(cflag));
		form.setRequestUrl(url);

		form.doPost();
		String str = form.getResopnseContent();
		JSONObject jsonObject = new JSONObject(str);
		int result1 = jsonObject.getInt("code");
		// data is read as an int before the code-39 check, so a code-39 reply whose data is not an
		// int throws JSONException instead of retrying.
		int result2 = jsonObject.getInt("data");

		// Success needs both code 0 and data 1. Any other pair gives the failure text.
		if (result1 == 0 && result2 == 1) {

			str_evalution = "评论成功";

		} else {

			str_evalution = "评论失败";
		}
		
		if(jsonObject.getInt("code")==39){
			return getEvalution(testAuthtoken(), content, qid, aid, lawyeruid, cflag);
		}
		return str_evalution;
	}

	/**
	 * 用户公共版评论 评论成功 return 评论成功 否则return 评论失败
	 * 
	 * @throws IOException
	 * @throws JSONException
	 */

	public String getUserPublicEvalution(String authtoken, String content,
			String aid, float cflag) throws IOException, JSONException {
		String str_evalution = null;

		String url = "https://api.consult.example:8888/router/rest?appKey=YOUR_APP_KEY&v=1.0&method=findlaw.consult.public.answer.evaluate";

		form.addPostVars("authtoken", authtoken);
		if (StringUtil.notEmpty(content)) {
			form.addPostVars("content", content);
		} else {
			// Here the blank replacement is three spaces rather than the four used by
			// getEvalution.
			form.addPostVars("content", "   ");
		}

		form.addPostVars("aid", aid);
		// The float cflag is sent through String.valueOf, so 4 is sent as "4.0" and 4.5 as "4.5".
		form.addPostVars("cflag", String.valueOf(cflag));

		form.setRequestUrl(url);

		form.doPost();
		String str = form.getResopnseContent();
		JSONObject jsonObject = new JSONObject(str);
		int result1 = jsonObject.getInt("code");
		// As in getEvalution, data must parse as an int before the code-39 retry is reached.
		int result2 = jsonObject.getInt("data");

		if (result1 == 0 && result2 == 1) {

			str_evalution = "评论成功";

		} else {

			str_evalution = "评论失败";
		}
		if(jsonObject.getInt("code")==39){
			return getUserPublicEvalution(testAuthtoken(), content, aid, cflag);
		}
		return str_evalution;
	}

}
