/*
 * Builds a url-encoded form body, posts it to requestUrl and keeps the status and body of the
 * reply. Callers set the url and add variables, call doPost, then read getStatusCode and
 * getResopnseContent.
 */
package com.renlalia.law.service;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 表单方式 POST 请求，UTF-8 编码
 */
public class FormAgent {
	private static final String CHARSET = "UTF-8";
	private String requestUrl;
	private StringBuilder postVars = new StringBuilder();
	private String resopnseContent;
	private int statusCode;

	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}

	public void addPostVars(String key, String value) {
		try {
			if (postVars.length() > 0) {
				postVars.append('&');
			}
			// Key and value are each encoded, so addPostVars("q", "a b") then addPostVars("p",
			// "x&y") gives q=a+b&p=x%26y; a null value is sent as the text "null".
			postVars.append(URLEncoder.encode(key, CHARSET)).append('=')
					.append(URLEncoder.encode(String.valueOf(value), CHARSET));
		} catch (java.io.UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this line is not expected to run.
			throw new IllegalStateException(e);
		}
	}

	public void doPost() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(requestUrl).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
			OutputStream out = conn.getOutputStream();
			out.write(postVars.toString().getBytes(CHARSET));
			out.close();
			statusCode = conn.getResponseCode();
			// A status of 400 or more is read from the error stream; when that stream is null the
			// loop is skipped and the content becomes empty text.
			InputStream in = statusCode < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int count;
			while (in != null && (count = in.read(buf)) != -1) {
				body.write(buf, 0, count);
			}
			resopnseContent = body.toString(CHARSET);
		} finally {
			conn.disconnect();
		}
	}

	public String getResopnseContent() {
		return resopnseContent;
	}

	public String getStatusCode() {
		// statusCode stays 0 until doPost reads a reply, so this returns "0" before then.
		return String.valueOf(statusCode);
	}
}
