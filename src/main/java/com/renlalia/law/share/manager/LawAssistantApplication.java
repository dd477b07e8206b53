/*
 * Keeps the running Application in a static field and returns the login preferences. It also
 * records activities so exit can finish them all.
 */
package com.renlalia.law.share.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.renlalia.law.share.util.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用对象：保存打开的Activity，以便退出时全部关闭
 */
public class LawAssistantApplication extends Application {
	private static LawAssistantApplication instance;
	private List<Activity> activityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this has run.
		instance = this;
	}

	public static LawAssistantApplication getInstance() {
		return instance;
	}

	/**
	 * 保存登录信息的 preferences
	 */
	public SharedPreferences getLoginPreferences() {
		return getSharedPreferences(Constants.LOGIN_SET, Context.MODE_PRIVATE);
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 关闭所有保存的Activity
	 */
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// Cleared after finishing, so a second exit does not finish the same activities again.
		activityList.clear();
	}
}
