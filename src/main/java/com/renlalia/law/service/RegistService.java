/*
 * Phone registration, verification-code and password-reset requests. Each method posts
 * mobile-number fields through the inherited form and reduces the JSON reply to an int or boolean
 * status. In the int-returning methods an IOException maps to 4 and a JSONException to 5, so those
 * numbers are status values callers compare against alongside the server's own results.
 */
package com.renlalia.law.service;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistService extends AbstractHeardService{
	
	/*判断手机号是否已经注册过（判断是否发送验证码）
	 * String moblePhone
	 * 
	 * return
	 * 判断用户是否已存在:
	 * 0:已注册
	 * 1:未注册
	 * */
	//判断手机号是否注册过的方法
	public int getRegistRepeat (String moblePhone) {
		String url = "https://api.app.example:8888/router/rest?appKey=YOUR_APP_KEY&v=1.0&method=findlaw.user.checkMobileBonding";

		form.addPostVars("mobile",  moblePhone);
		form.addPostVars("operateCode", "00001");
		form.setRequestUrl(url);
		try {
			form.doPost();
			String str = form.getResopnseContent();
			
			JSONObject obj = new JSONObject(str);
			String data= obj.getString("data");
			
			// data is returned as its int value, so a reply of "0" or "1" passes through
			// unchanged.
			return Integer.valueOf(data);
				
		} catch (IOException e) {
			e.printStackTrace();
			return 4;
		} catch (JSONException e) {
			e.printStackTrace();
			return 5;
		}
	}
	
	public int getRegistTestCode(String moblePhone){
		String url = "https://api.app.example:8888/router/rest?appKey=YOUR_APP_KEY&v=1.0&method=findlaw.user.sendVcode";

		form.addPostVars("mobile",  moblePhone);
		form.addPostVars("operateCode", "0001");
		form.setRequestUrl(url);
		
		try {
			form.doPost();
			String str = form.getResopnseContent();
			
			JSONObject obj = new JSONObject(str);
			JSONObject result = obj.getJSONObject("data");
			// Status 1 returns the vcode digits as an int, status 2 maps to 6, and any other
			// status to 5; because vcode is parsed as a number, "0428" comes back as 428.
			int satus = result.getInt("status");
			int code = 5;
			if(satus==1){
				code = Integer.valueOf(result.getString("vcode"));
			}else if(satus == 2){
				code = 6;
			}
			return code;
		} catch (IOException e1) {
			e1.printStackTrace();
			return 4;
		} catch (JSONException e) {
			// A JSONException leaves the try and reaches the final return of 5.
			e.printStackTrace();
		}
		return 5;
	}
	
	
	public int getMobleBendingCode(String moblePhone){
		String url = "https://api.app.example:8888/router/rest?appKey=YOUR_APP_KEY&v=1.0&method=findlaw.user.sendVcode";

		form.addPostVars("mobile",  moblePhone);
		// Same flow as getRegistTestCode; only the operateCode value differs.
		form.addPostVars("operateCode", "0003");
		form.setRequestUrl(url);
		
		try {
			form.doPost();
			String str = form.getResopnseContent();
			
			JSONObject obj = new JSONObject(str);
			JSONObject result = obj.getJSONObject("data");
			int satus = result.getInt("status");
			int code = 5;
			if(satus==1){
				code = Integer.valueOf(result.getString("vcode"));
			}else if(satus == 2){
				code = 6;
			}
			return code;
		} catch (IOException e1) {
			e1.printStackTrace();
			return 4;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 5;
	}
	
	/**
	 * 判断手机是否绑定过（判断是否发短信）
	 * @param moblePhone
	 * @return 状态码
	 */
	public boolean isMobileBinding (String moblePhone){
		String url = "https://api.app.example:8888/router/rest?appKey=YOUR_APP_KEY&v=1.0&method=findlaw.user.checkMobileBonding";

		form.addPostVars("mobile",  moblePhone);
		form.setRequestUrl(url);
		
		try {
			form.doPost();
			String str = form.getResopnseContent();
			
			JSONObject obj = new JSONObject(str);
			String data= obj.getString("data");
			// true only for data "0"; "1", any other value and every exception give false.
			if("0".equals(data)){
				return true;
			}else if("1".equals(data)){
				
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	
	//手机号注册的方法
	public int sendRegist(String mobile ,String vcode ,String pswd) {
		String url = "https://api.app.example:8888/router/rest?appKey=YOUR_APP_KEY&v=1.0&method=findlaw.user.register.mobile";

		form.addPostVars("mobile", mobile);
		form.addPostVars("vcode", vcode);
		form.addPostVars("pswd", pswd);
		
		form.setRequestUrl(url);
		
		try {
			form.doPost();
			String str = form.getResopnseContent();
			
			JSONObject obj = new JSONObject(str);
			// On code "0" the int in data.state is returned; any other code falls through to 6.
			String code = obj.getString("code");
			if(code.equals("0")){
				JSONObject result = obj.getJSONObject("data");
				return result.getInt("state");
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 4;
		} catch (JSONException e) {
			e.printStackTrace();
			return 5;
		}
		return 6;
	}
	
	/**
	 * 重新密码的短信验证码
	 * @param mobile 手机号
	 * @return 0:发送成功 5:失败
	 */
	public int getRepeatMessageTestCode(String mobile){
		String url = "https://api.app.example:8888/router/rest?appKey=YOUR_APP_KEY&v=1.0&method=findlaw.user.sendVcode";
		
		form.addPostVars("mobile", mobile);
		form.addPostVars("operateCode", "0002");
		form.setRequestUrl(url);
		
		try {
			form.doPost();
			String response = form.getResopnseContent();
			JSONObject obj = new JSONObject(response);
			String code = obj.getString("code");
			// 0 only when code is "0" and data.status is 1; every other reply, and any exception
			// since all are caught as Exception, returns 5.
			if(code.equals("0")){
				JSONObject obj2 = obj.getJSONObject("data");
				if(obj2 != null){
					int status = obj2.getInt("status");
					if(status == 1){
						return 0;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 5;
	}
	/**
	 * 重新设置密码
	 * @param mobile
	 * @param vcode
	 * @param newPswd
	 * @return 0:成功 4:网络异常 5:解析异常 6:失败
	 */
	public int repeatPassword(String mobile, String vcode, String newPswd) {
		String url = "https://api.app.example:8888/router/rest?appKey=YOUR_APP_KEY&v=1.0&method=findlaw.user.resetPswd";

		form.addPostVars("mobile", mobile);
		form.addPostVars("vcode", vcode);
		form.addPostVars("newPswd", newPswd);
		
		form.setRequestUrl(url);
		
		try {
			form.doPost();
			String str = form.getResopnseContent();
			
			JSONObject obj = new JSONObject(str);
			String code = obj.getString("code");
			
			// 0 only for code "0" with data "1"; any other reply gives 6.
			if(code.equals("0")){
				String data = obj.getString("data");
				if(data.equals("1")) 
					return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 4;
		} catch (JSONException e) {
			e.printStackTrace();
			return 5;
		}
		return 6;
	}

}
