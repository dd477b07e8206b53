/*
 * Base class for the app's screens. onCreate caches the context, the application object, the
 * screen width in pixels and the login settings from the application's login preferences, so
 * subclasses must call super.onCreate before using any of those fields. Every save or clear of
 * those preferences ends with readLoginConfig, which keeps loginConfig, MOBILE and isVisitor
 * matched to what is stored. onResume and onPause report page start and end to MobclickAgent under
 * name. The same object serves as the IActivitySupport handed to login tasks, and it offers shared
 * dialogs for exit, image cropping and version updates.
 */
package com.renlalia.law;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.renlalia.law.model.Global;
import com.renlalia.law.model.VersionModel;
import com.renlalia.law.share.manager.LawAssistantApplication;
import com.renlalia.law.share.manager.LoginConfig;
import com.renlalia.law.share.util.Constants;

/**
 * 所有界面的基类：登录配置、提示、退出和版本检查
 */
public class ActivitySupport extends Activity implements IActivitySupport {

	protected Context context;
	/**
	 * Re-read after every save or clear of the login preferences, so it and the MOBILE and
	 * isVisitor fields below always match the stored values.
	 */
	protected LoginConfig loginConfig;
	protected LawAssistantApplication lawApplication;
	/* 友盟统计的页面名称 */
	protected String name;
	/* 已登录的用户 */
	protected boolean isVisitor;
	/* 屏幕宽度 */
	protected int width;
	/* 绑定的手机号 */
	protected String MOBILE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		lawApplication = (LawAssistantApplication) getApplication();
		width = getResources().getDisplayMetrics().widthPixels;
		readLoginConfig();
	}

	/**
	 * Rebuilds loginConfig from the stored preferences and copies the mobile number and visitor
	 * flag out of it. The save and clear paths both call it as their last step.
	 */
	private void readLoginConfig() {
		loginConfig = LoginConfig.read(lawApplication.getLoginPreferences());
		MOBILE = loginConfig.getMobile();
		isVisitor = loginConfig.isVisitor();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause; both calls pass whatever name holds at that moment.
		MobclickAgent.onPageStart(name);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(name);
		MobclickAgent.onPause(this);
	}

	protected void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	@Override
	public ProgressDialog getProgressDialog() {
		// Returns a new dialog on each call and does not show it; callers set the message, then
		// show and dismiss it themselves.
		return new ProgressDialog(this);
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void saveLoginConfig(LoginConfig loginConfig) {
		loginConfig.save(lawApplication.getLoginPreferences());
		// Re-reading right after the save makes the cached fields reflect the new settings at
		// once.
		readLoginConfig();
	}

	/**
	 * 应用没有后台服务类，登录后无服务可启动
	 */
	@Override
	public void startService() {
	}

	@Override
	public void saveDeviceToken(String deviceToken) {
		SharedPreferences preferences = lawApplication.getLoginPreferences();
		// commit writes synchronously on the calling thread, and its success flag is ignored.
		preferences.edit().putString(Constants.DEVICETOKEN, deviceToken).commit();
	}

	/**
	 * 清除保存的登录
	 */
	protected void exitLoginConfig() {
		// clear removes every key in the login preferences, including the device token written by
		// saveDeviceToken; the re-read then leaves the fields in the logged-out state.
		lawApplication.getLoginPreferences().edit().clear().commit();
		readLoginConfig();
	}

	/**
	 * 进入提示框，确定后关闭所有界面
	 */
	protected void isExit() {
		new AlertDialog.Builder(this).setTitle("提示").setMessage("确定要退出吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Closing the screens is left to lawApplication.exit; the cancel button
						// only dismisses the dialog.
						lawApplication.exit();
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 裁剪拍照或相册选取的图片，裁剪结果以 Bitmap 放在 "data" 中返回给 requestCode
	 */
	protected void startPhotoZoom(Uri uri, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX and aspectY of 1 fix a square crop, and outputX and outputY scale the result to
		// 64 by 64 pixels.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 64);
		intent.putExtra("outputY", 64);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 服务器版本与本地版本不同时提示更新，确定后打开下载地址
	 */
	protected void checkVersion(final VersionModel version) {
		// No server version means no prompt. Otherwise any difference from Global.localVersion,
		// older or newer, triggers the prompt, because the check is plain string equality.
		if (version.getAndroidVersion() == null
				|| Global.localVersion.equals(version.getAndroidVersion())) {
			return;
		}
		new AlertDialog.Builder(this).setTitle("发现新版本")
				.setMessage("最新版本" + version.getAndroidVersion() + "，是否更新？")
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// version is final so this listener can still read the download URL after
						// checkVersion has returned.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.getAndroidAppUrl())));
					}
				}).setNegativeButton("以后再说", null).show();
	}
}
