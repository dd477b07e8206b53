/*
 * Background login task with a progress dialog. The background step calls LoginService with the
 * saved user name, password, device token and Global.locationStr, and keeps the returned
 * LoginConfig. It then either registers for an XG push token or uploads the stored one. On the UI
 * thread the state code picks the outcome. Code 0 saves the config, starts the service and opens
 * the question-answer screen when extra is set, or the main screen when it is not. Codes 3, 4, 5
 * and 11 show a toast, code 12 offers a download link, and any other code shows a generic failure.
 */
package com.renlalia.law.thread;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;
import com.renlalia.law.IActivitySupport;
import com.renlalia.law.LawMainActivity;
import com.renlalia.law.LawyerQuestionAnswerActivity;
import com.renlalia.law.R;
import com.renlalia.law.service.LoginService;
import com.renlalia.law.share.manager.Global;
import com.renlalia.law.share.manager.LoginConfig;
import com.renlalia.law.share.util.StringUtil;

/**
 * loginConfig is replaced by the result of the login call, so every later step works on the
 * returned config and not the one passed in.
 */
public class LoginAsyncTask extends AsyncTask<String, Integer, Integer> {

	// 上下文
	private IActivitySupport support;
	private ProgressDialog pd;
	private Context context;
	private String extra;
	private String deviceToken;
	// 配置文件
	private LoginConfig loginConfig;

	/**
	 * 登录构造
	 * 
	 */
	public LoginAsyncTask(IActivitySupport support, LoginConfig loginConfig, String deviceToken, String extra) {
		this.support = support;
		this.loginConfig = loginConfig;
		// Both the dialog and the context come from the support object given to the constructor.
		this.pd = support.getProgressDialog();
		this.context = support.getContext();
		this.deviceToken = deviceToken;
		this.extra = extra;
	}

	protected void onPreExecute() {
		pd.setTitle("正在登录");
		pd.setMessage("请稍等...");
		pd.show();
		super.onPreExecute();
	}

	/**
	 * code is never null here, because doInBackground always boxes an int.
	 */
	protected void onPostExecute(Integer code) {
		if (pd != null) {
			pd.dismiss();
		}
		switch (code) {
		case 0:
			MobclickAgent.onEvent(context, context.getString(R.string.success_login));
			Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			// A non-empty extra is forwarded as the "content" extra to the question-answer screen.
			if (StringUtil.notEmpty(extra)) {
				intent.setClass(context, LawyerQuestionAnswerActivity.class);
				intent.putExtra("content", extra);
			} else {
				intent.setClass(context, LawMainActivity.class);
			}

			// Saves the config returned by the login call, which holds the new state and auth
			// token.
			support.saveLoginConfig(loginConfig);
			support.startService();
			context.startActivity(intent);
			break;
		case 3:
			Toast.makeText(context, "用户名或密码错误", Toast.LENGTH_SHORT).show();
			break;
		case 4:
			Toast.makeText(context, "服务器连接失败", Toast.LENGTH_SHORT).show();

			break;
		case 5:
			Toast.makeText(context, "发生未知异常,连接失败", Toast.LENGTH_SHORT).show();

			break;
		case 11:
			Toast.makeText(context, "您的帐号还未绑定手机，请进入找法网进行验证", Toast.LENGTH_SHORT).show();

			break;
		case 12:
			// Code 12 asks before leaving. Confirming opens the URI from the wl_uri string
			// resource in a viewer, and cancelling simply closes the dialog.
			AlertDialog.Builder adb=new AlertDialog.Builder(context);
			adb.setTitle("律师用户，请使用微律客户端");
			adb.setMessage("去找法网下载");
			adb.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Uri uri = Uri.parse(context.getResources().getString(R.string.wl_uri));
					Intent intent= new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(intent);
				}
			});
			adb.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			adb.show();


			break;

		// Covers every code not listed above, such as 1 and 2.
		default:
			Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
			break;
		}

		super.onPostExecute(code);
	}

	/**
	 * 登录 0:成功 1:数据解析异常 2:网络请求异常 3:用户名或密码错误 4:服务器连接失败 5:发生未知异常
	 * 
	 */
	protected Integer doInBackground(String... params) {
		// The params are ignored; all input comes from the constructor.
		return login();
	}

	private Integer login() {
		// The login code is taken first and returned as is. The token step below runs whatever the
		// code is, and its outcome does not change the result.
		int code = testLogin();
		// The check reads the config returned by the login call. With no token, a new one is
		// requested; otherwise the stored one is uploaded again.
		if (!StringUtil.notEmpty(loginConfig.getDeviceToken())) {
			getDeviceToken();
		} else {
			uploadDeviceToken(loginConfig.getDeviceToken());
		}
		return code;
	}

	/***
	 * 获取deviceToken
	 */
	public void getDeviceToken() {

		
		// The callbacks only change loginConfig and storage. login() has already fixed its
		// returned code, so the state 5 set on failure does not reach that result.
		XGPushManager.registerPush(context, new XGIOperateCallback() {

			@Override
			public void onFail(Object arg0, int arg1, String arg2) {
				loginConfig.setLoginState(5);
			}

			@Override
			public void onSuccess(Object arg0, int arg1) {

				// The token arrives as arg0 and is turned into a string. It is kept in the field
				// and the config, saved through support, and then uploaded.
				deviceToken = String.valueOf(arg0);
				loginConfig.setDeviceToken(deviceToken);
				support.saveDeviceToken(deviceToken);

				// 上传token
				uploadDeviceToken(deviceToken);

			}
		});

	}

	/**
	 * 登录
	 * 
	 * @return
	 */
	@SuppressWarnings("unused")
	private int requestLogin(String deviceToken) {
		String username = loginConfig.getUserName();
		String password = loginConfig.getPassWord();
		loginConfig = new LoginService(context, loginConfig).getLoginCode(username, password, deviceToken,
				Global.locationStr);
		if (loginConfig.getLoginState() == 0) {
			if (StringUtil.notEmpty(deviceToken)) {
				if (new LoginService(context, loginConfig).uploadToken(loginConfig.getAuthtoken(), deviceToken)) {
					// 成功
					loginConfig.setLoginState(0);
				} else {
					loginConfig.setLoginState(5);
				}
			} else {
				loginConfig.setLoginState(5);
			}

		} else {
			loginConfig.setLoginState(5);
		}
		return loginConfig.getLoginState();
	}

	/**
	 * 登录
	 * 
	 * @return
	 */
	private int testLogin() {
		String username = loginConfig.getUserName();
		String password = loginConfig.getPassWord();
		// Sends the token given to the constructor, which may be empty, along with
		// Global.locationStr.
		loginConfig = new LoginService(context, loginConfig).getLoginCode(username, password, deviceToken,
				Global.locationStr);
		return loginConfig.getLoginState();
	}

	/**
	 * 上传token
	 * 
	 * @param deviceToken
	 */
	private void uploadDeviceToken(String deviceToken) {
		// The upload's boolean result is discarded, so a failed upload goes unreported.
		new LoginService(context, loginConfig).uploadToken(loginConfig.getAuthtoken(), deviceToken);
	}

}
