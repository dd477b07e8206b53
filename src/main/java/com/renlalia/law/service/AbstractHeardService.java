/*
 * Base for the service classes: it holds the request form and a list of result rows as string
 * maps. It can also renew the login token by logging in again with the stored name and password.
 */
package com.renlalia.law.service;

import android.content.SharedPreferences;

import com.renlalia.law.model.AbstractModel;
import com.renlalia.law.share.manager.LawAssistantApplication;
import com.renlalia.law.share.manager.LoginConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 服务的基类：请求表单、结果列表、图片地址（checkImage 继承自 AbstractModel）和令牌失效后的重新登录
 */
public abstract class AbstractHeardService extends AbstractModel {
	private static final long serialVersionUID = 1L;
	protected FormAgent form = new FormAgent();
	protected List<Map<String, String>> list = new ArrayList<Map<String, String>>();

	/**
	 * 令牌失效（code 39）时用保存的用户名和密码重新登录，保存并返回新的令牌；登录失败时没有新令牌，返回null。
	 * 表单换成新的，重试的请求只带它自己的参数，不再带失效的令牌
	 */
	protected String testAuthtoken() {
		// A FormAgent keeps its posted variables after doPost, so reusing the old form would
		// resend them; the new one starts empty.
		form = new FormAgent();
		LawAssistantApplication application = LawAssistantApplication.getInstance();
		SharedPreferences preferences = application.getLoginPreferences();
		LoginConfig loginConfig = LoginConfig.read(preferences);
		new LoginService(application, loginConfig).getLoginCode(loginConfig.getUserName(),
				loginConfig.getPassWord(), null);
		// read never sets loginState and leaves it at 0, so a nonzero value here can only come
		// from the LoginService call above, which was given this same object.
		if (loginConfig.getLoginState() != 0) {
			return null;
		}
		loginConfig.save(preferences);
		return loginConfig.getAuthtoken();
	}
}
