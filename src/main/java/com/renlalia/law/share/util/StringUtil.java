/*
 * Small string checks for empty text, null defaults and password length.
 */
package com.renlalia.law.share.util;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * null 和空文本为 false，其它对象按 toString 判断
	 */
	public static boolean notEmpty(Object obj) {
		return obj != null && obj.toString().length() > 0;
	}

	public static boolean empty(String str) {
		return !notEmpty(str);
	}

	/**
	 * null 转为空文本
	 */
	public static String doEmpty(String str) {
		return str == null ? "" : str;
	}

	/**
	 * 密码为6-20位时返回null，否则返回提示信息
	 */
	public static String checkPassword(String password) {
		// "abcde" gets the too-short message; 6 to 20 characters return null.
		if (empty(password)) {
			return "密码不能为空";
		} else if (password.length() < 6) {
			return "密码长度只支持6-20位";
		} else if (password.length() > 20) {
			return "密码过长";
		}
		return null;
	}
}
