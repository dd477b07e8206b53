/*
 * Silent re-login task that reuses saved credentials without opening a login screen. The
 * background step logs in through LoginService and then uploads the device token already stored in
 * the returned config. On the UI thread, code 0 records an analytics event and saves the config.
 * Code 3 sends the user back to LoginActivity, codes 4 and 5 show a toast, and any other code does
 * nothing.
 */
package com.renlalia.law.thread;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.renlalia.law.IActivitySupport;
import com.renlalia.law.LoginActivity;
import com.renlalia.law.R;
import com.renlalia.law.service.LoginService;
import com.renlalia.law.share.manager.Global;
import com.renlalia.law.share.manager.LoginConfig;
import com.renlalia.law.share.util.StringUtil;

public class LoginSecondAsyncTask extends AsyncTask<String, Integer, Integer> {

	// 上下文
	private IActivitySupport support;
	private ProgressDialog pd;
	private Context context;
	// 配置文件
	private LoginConfig loginConfig;

	/**
	 * 登录构造
	 * 
	 */
	public LoginSecondAsyncTask(IActivitySupport support, LoginConfig loginConfig) {
		this.support = support;
		this.loginConfig = loginConfig;
		this.pd = support.getProgressDialog();
		this.context = support.getContext();
	}

	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected void onPostExecute(Integer code) {
		// Dismisses the support's progress dialog. This task never shows that dialog itself.
		pd.dismiss();
		switch (code) {
		case 0:
			MobclickAgent.onEvent(context, context.getString(R.string.success_login));
			support.saveLoginConfig(loginConfig);
			break;
		case 3:
			Toast.makeText(context, "账户名或密码错误", Toast.LENGTH_SHORT).show();
			// Wrong credentials reopen the login screen so the user can enter them again.
			Intent intent2 = new Intent(context, LoginActivity.class);
			context.startActivity(intent2);
			break;
		case 4:
			Toast.makeText(context, "服务器连接失败", Toast.LENGTH_SHORT).show();

			break;
		case 5:
			Toast.makeText(context, "发生未知异常,连接失败", Toast.LENGTH_SHORT).show();

			break;

		// Other codes, such as 1, 2 or 11, end without any message.
		default:
			break;
		}

		super.onPostExecute(code);
	}

	/**
	 * 登录 0:成功 1:数据解析异常 2:网络请求异常 3:用户名或密码错误 4:服务器连接失败 5:发生未知异常
	 * 
	 */
	protected Integer doInBackground(String... params) {
		// Any exception thrown during login gives 5, an unknown error.
		int code = 0;
		try {
			code = login();
		} catch (Exception e) {
			code = 5;
		}

		return code;
	}

	/**
	 * The state stays 0 only when login succeeds and the stored device token uploads. A missing
	 * token or a failed upload becomes 5; a failed login keeps its own state.
	 */
	private Integer login() {
		String username = loginConfig.getUserName();
		String password = loginConfig.getPassWord();
		// Unlike LoginAsyncTask, no device token is sent with the login. The token is checked
		// afterwards, read from the returned config.
		loginConfig = new LoginService(context, loginConfig).getLoginCode(
				username, password, Global.locationStr);
		if (loginConfig.getLoginState() == 0) {
			if (StringUtil.notEmpty(loginConfig.getDeviceToken())) {
				if (new LoginService(context, loginConfig).uploadToken(
						loginConfig.getAuthtoken(), loginConfig.getDeviceToken())) {
					// 成功
					loginConfig.setLoginState(0);
				} else {
					loginConfig.setLoginState(5);
				}
			} else {
				loginConfig.setLoginState(5);
			}

		}
		return loginConfig.getLoginState();
	}

}
