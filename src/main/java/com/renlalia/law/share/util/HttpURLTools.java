/*
 * Lazily creates and returns one shared HttpURLTools instance; the class has no other members.
 */
package com.renlalia.law.share.util;

public class HttpURLTools {
	private static HttpURLTools httpURLTools = null;

	private HttpURLTools() {

	}

	public static HttpURLTools getInstance() {
		if (httpURLTools == null) {
			httpURLTools = new HttpURLTools();
		}
		return httpURLTools;
	}
}
