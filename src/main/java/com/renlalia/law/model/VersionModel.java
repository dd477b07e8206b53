/*
 * Holds update details read from a JSON object: update mode, app download URL, version and patch
 * URL.
 */
package com.renlalia.law.model;

import org.json.JSONObject;

public class VersionModel {
	private String androidUpdateModel;// 升级模式
	private String androidAppUrl;// 版本下载地址
	private String androidVersion;// 版本号
	private String androidPatchUrl;// 补丁包地址

	/**
	 * Null input gives null. Each dotted key such as "android.version" is looked up as one literal
	 * key, not a nested path, and is copied only when present, so a missing key leaves its field
	 * null. Any exception is printed and yields null instead of a partly filled model.
	 */
	public static VersionModel getVersionModel(JSONObject value) {
		try {
			VersionModel vm = null;
			if (value == null) {
				return vm;
			}
			vm = new VersionModel();
			if (value.has("android.update.model")) {
				vm.setAndroidUpdateModel(value
						.getString("android.update.model"));
			}
			if (value.has("android.app.url")) {
				vm.setAndroidAppUrl(value.getString("android.app.url"));
			}
			if (value.has("android.version")) {
				vm.setAndroidVersion(value.getString("android.version"));
			}
			if (value.has("android.patch.url")) {
				vm.setAndroidPatchUrl(value.getString("android.patch.url"));
			}
			return vm;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getAndroidUpdateModel() {
		return androidUpdateModel;
	}

	public void setAndroidUpdateModel(String androidUpdateModel) {
		this.androidUpdateModel = androidUpdateModel;
	}

	public String getAndroidAppUrl() {
		return androidAppUrl;
	}

	public void setAndroidAppUrl(String androidAppUrl) {
		this.androidAppUrl = androidAppUrl;
	}

	public String getAndroidVersion() {
		return androidVersion;
	}

	public void setAndroidVersion(String androidVersion) {
		this.androidVersion = androidVersion;
	}

	public String getAndroidPatchUrl() {
		return androidPatchUrl;
	}

	public void setAndroidPatchUrl(String androidPatchUrl) {
		this.androidPatchUrl = androidPatchUrl;
	}
}
