/*
 * Callbacks that a login flow uses on the screen that started it: a progress dialog, a Context,
 * and places to store login settings and the device token.
 */
package com.renlalia.law;

import android.app.ProgressDialog;
import android.content.Context;

import com.renlalia.law.share.manager.LoginConfig;

/**
 * What the login tasks need from the screen that starts them.
 */
public interface IActivitySupport {

	ProgressDialog getProgressDialog();

	Context getContext();

	void saveLoginConfig(LoginConfig loginConfig);

	/**
	 * 登录成功后启动后台服务
	 */
	void startService();

	void saveDeviceToken(String deviceToken);
}
