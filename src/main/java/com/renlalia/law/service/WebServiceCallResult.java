/*
 * Holds the outcome of one service call, parsed from a JSON reply into a state code and the data
 * as text.
 */
package com.renlalia.law.service;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * WebServ 调用结果。setContent 解析 {code, data} 应答：state 为 code（0 成功），
 * data 为数组时由 getJsonArray 取得，getStrContent 为 data 的文本
 */
public class WebServiceCallResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private int state;
	private String desc;
	private String strContent;
	private Object resourceObj;

	public void onReturn() {
	}

	public void setContent(String content) {
		try {
			JSONObject obj = new JSONObject(content);
			state = obj.getInt("code");
			strContent = obj.optString("data", null);
		} catch (JSONException e) {
			// A reply that is not JSON or has no int code sets state to -997 and keeps the parser
			// message in desc; strContent keeps its earlier value.
			state = -997;
			desc = e.toString();
		}
	}

	/**
	 * data 不是数组时为 null
	 */
	public JSONArray getJsonArray() {
		try {
			// optString gives an array's JSON text, which is parsed again on every call; missing
			// data (null) or non-array text returns null.
			return new JSONArray(strContent);
		} catch (Exception e) {
			return null;
		}
	}

	public String getStrContent() {
		return strContent;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setResourceObj(Object resourceObj) {
		this.resourceObj = resourceObj;
	}
}
