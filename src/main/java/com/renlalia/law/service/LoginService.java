/*
 * Signs a user in, uploads a device token and fetches app version info through the same REST
 * router, using the inherited form field for each request. Login results are written into the
 * LoginConfig passed to the constructor, so the caller's instance is updated in place and
 * returned. The login and token methods catch network and parse failures and turn them into a
 * state or false, while getVersion lets them propagate.
 */
package com.renlalia.law.service;

import android.content.Context;

import com.renlalia.law.share.manager.LoginConfig;
import com.renlalia.law.share.util.StringUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：登录
 */
public class LoginService extends AbstractHeardService {
	private static final String TAG = LoginService.class.getSimpleName();
	private Context context;
	private LoginConfig loginConfig;

	public LoginService(final Context context, LoginConfig loginConfig) {
		this.context = context;
		this.loginConfig = loginConfig;

	}

	public LoginConfig getLoginCode(String userName, String passWord, String location) {
		return this.getLoginCode(userName, passWord, null, location);
	}
	
	/**
	 * Always returns the same loginConfig, never null. Its loginState records the outcome: 0 on
	 * success, 3, 11, 12, 13 or 14 from the server's state or code, 4 on IOException and 5 on
	 * JSONException.
	 */
	public LoginConfig getLoginCode(String userName, String passWord, String deviceToken, String location) {
		String url = "https://api.lawapp.example:8888/router/rest?appKey=YOUR_APP_KEY&v=1.0&method=findlaw.user.login";
		form.setRequestUrl(url);
		form.addPostVars("username", userName);
		form.addPostVars("password", passWord);
		if (StringUtil.notEmpty(deviceToken))
			form.addPostVars("deviceToken", deviceToken);
		if (StringUtil.notEmpty(location))
			form.addPostVars("location",location);
		try {
			form.doPost();
			String response = form.getResopnseContent();
			JSONObject obj = new JSONObject(response);
			String code = obj.getString("code");
			if (obj.getString("code").equals("0")) {
				JSONObject data = obj.getJSONObject("data");
				String state = data.getString("state");
				// Only state "01" copies the session fields. Every other outcome changes just
				// loginState, leaving authtoken and the rest as they were.
				if (state.equals("01")) {
					JSONObject info = data.getJSONObject("userInfo");
					loginConfig.setAuthtoken(info.getString("authtoken")); 
					loginConfig.setUid(info.getString("uid"));
					loginConfig.setUserid(info.getString("userid"));
					loginConfig.setMobile(info.getString("mobile"));
					// An empty email is stored as "".
					loginConfig.setEmail(StringUtil.notEmpty(info.getString("email")) ? info.getString("email") : ""); 
					loginConfig.setLoginState(0);
					loginConfig.setVisitor(true);
					return loginConfig;
				} else if (state.equals("02")) {
					loginConfig.setLoginState(3);
					return loginConfig;
				} else if (state.equals("05")) {
					loginConfig.setLoginState(11);
				} else if (state.equals("04")) {
					loginConfig.setLoginState(12);
				} else if(state.equals("33")){
					loginConfig.setLoginState(13);
				}else{
					loginConfig.setLoginState(14);
				}
			} else {
				// A non-zero code maps through the same table as state, e.g. code "05" gives
				// loginState 11, just as state "05" does.
				if (code.equals("02")) {
					loginConfig.setLoginState(3);
					return loginConfig;
				} else if (code.equals("05")) {
					loginConfig.setLoginState(11);
				} else if (code.equals("04")) {
					loginConfig.setLoginState(12);
				} else if(code.equals("33")){
					loginConfig.setLoginState(13);
				}else{
					loginConfig.setLoginState(14);
				}
			}
			
		} catch (IOException ioException) {
			ioException.printStackTrace();
			loginConfig.setLoginState(4);
			return loginConfig;
		} catch (JSONException e) {
			e.printStackTrace();
			loginConfig.setLoginState(5);
			return loginConfig;
		}
		return loginConfig;
	}

	/**
	 * Returns true only when code is 0 and data is 1. An I/O or parse error is printed and gives
	 * false, as does any other reply.
	 */
	public boolean uploadToken(String authtoken, String deviceToken) {
		String url = "https://api.lawapp.example:8888/router/rest?appKey=YOUR_APP_KEY&v=1.0&method=findlaw.user.token.upload";
		form.setRequestUrl(url);
		form.addPostVars("deviceToken",deviceToken);
		form.addPostVars("deviceid","2");
		form.addPostVars("authtoken",authtoken);
		try {
			form.doPost();
			String response = form.getResopnseContent();
			JSONObject obj = new JSONObject(response);
			if (obj.getInt("code") == 0 && obj.getInt("data") == 1) {
				return true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Posts no variables, returns the data object on code 0 or null otherwise, and lets exceptions
	 * reach the caller.
	 */
	public JSONObject getVersion() throws IOException,JSONException {
		String url = "https://api.lawapp.example:8888/router/rest?appKey=YOUR_APP_KEY&v=1.0&method=findlaw.resource.app.version.info";
		form.setRequestUrl(url);
		form.doPost();
		String response = form.getResopnseContent();
		JSONObject obj = new JSONObject(response);
		return obj.getInt("code") == 0? obj.getJSONObject("data") : null ;
	}

}
