/*
 * Stand-in for the FastJsonTools helper (com.json.util), written from the app's callers: hands
 * on to Alibaba fastjson.
 */
package com.json.util;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class FastJsonTools {

	/** Parses a JSON array into beans of cls (fastjson JSON.parseArray). */
	public static <T> List<T> getPersons(String json, Class<T> cls) {
		return JSON.parseArray(json, cls);
	}
}
