/*
 * Static, mutable version and download-folder settings shared across the app.
 */
package com.renlalia.law.model;

public class Global {
	public static String localVersion = "1.2.0";
	public static String serverVersion = null; //从服务器获取的
	public static String downloadDir = "app/download";
}
