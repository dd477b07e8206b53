/*
 * String key constants for user, login and device fields, such as user id, name, email, mobile,
 * password, auth token, device token and online state, plus a login count key, shared so that each
 * field is stored and read under the same name.
 */
package com.renlalia.law.share.util;

public class Constants {
	public static final String USERID = "userid";
	public static final String USERNAME = "username";
	public static final String EMAIL = "email";
	public static final String MOBILE = "mobile";
	public static final String IS_ONLINE = "is_online";
	public static final String IS_FIRSTSTART = "isFirstStart";
	public static final String LOGIN_SET = "eim_login_set";
	public static final String ISVISITOR = "mobile";
	public static final String PASSWORD = "password";
	public static final String AUTHTOKEN = "authtoken";
	public static final String UID = "uid";
	public static final String DEVICETOKEN = "deviceToken";
	public static final String IS_NOVISIBLE = "isNovisible";
	public static final String PREFENCE_USER_STATE = "prefence_user_state";

	public static final String LOGIN_COUNT = "login_count";

}
