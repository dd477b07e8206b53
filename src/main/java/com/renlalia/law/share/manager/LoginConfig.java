/*
 * Keeps the login fields in memory and moves them to and from the login preferences: read builds
 * an object from the stored strings, and save writes them back. AbstractHeardService reads one,
 * logs in again with it, and saves it to store the new token.
 */
package com.renlalia.law.share.manager;

import android.content.SharedPreferences;

import com.renlalia.law.share.util.Constants;
import com.renlalia.law.share.util.StringUtil;

/**
 * 登录配置，保存在 preferences "eim_login_set" 中
 */
public class LoginConfig {
	private String userName;
	private String passWord;
	private String authtoken;
	private String uid;
	private String userid;
	private String mobile;
	private String email;
	private String deviceToken;
	/**
	 * loginState is neither read nor saved, so an object built by read starts at 0.
	 */
	private int loginState;
	/**
	 * read rebuilds visitor from whether the string stored under ISVISITOR is non-empty; save does
	 * not write it.
	 */
	private boolean visitor;

	/**
	 * 从 preferences 读出保存的登录。Constants.ISVISITOR 与 Constants.MOBILE 是同一个键，
	 * 所以保存了手机号即为已登录的用户。
	 */
	public static LoginConfig read(SharedPreferences preferences) {
		LoginConfig config = new LoginConfig();
		// A key that is missing reads as null.
		config.setUserName(preferences.getString(Constants.USERNAME, null));
		config.setPassWord(preferences.getString(Constants.PASSWORD, null));
		config.setAuthtoken(preferences.getString(Constants.AUTHTOKEN, null));
		config.setUid(preferences.getString(Constants.UID, null));
		config.setUserid(preferences.getString(Constants.USERID, null));
		config.setMobile(preferences.getString(Constants.MOBILE, null));
		config.setEmail(preferences.getString(Constants.EMAIL, null));
		config.setDeviceToken(preferences.getString(Constants.DEVICETOKEN, null));
		config.setVisitor(StringUtil.notEmpty(preferences.getString(Constants.ISVISITOR, null)));
		return config;
	}

	public void save(SharedPreferences preferences) {
		// putString with a null value removes that key, so saving an object that has a null field
		// erases what was stored. commit writes at once, and its boolean result is ignored.
		preferences.edit().putString(Constants.USERNAME, userName)
				.putString(Constants.PASSWORD, passWord)
				.putString(Constants.AUTHTOKEN, authtoken)
				.putString(Constants.UID, uid)
				.putString(Constants.USERID, userid)
				.putString(Constants.MOBILE, mobile)
				.putString(Constants.EMAIL, email)
				.putString(Constants.DEVICETOKEN, deviceToken).commit();
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getAuthtoken() {
		return authtoken;
	}

	public void setAuthtoken(String authtoken) {
		this.authtoken = authtoken;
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

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public int getLoginState() {
		return loginState;
	}

	public void setLoginState(int loginState) {
		this.loginState = loginState;
	}

	public boolean isVisitor() {
		return visitor;
	}

	public void setVisitor(boolean visitor) {
		this.visitor = visitor;
	}
}
