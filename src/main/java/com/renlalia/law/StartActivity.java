/*
 * Splash screen: on a launch without extras it reads a first-use flag from the "login_count"
 * preferences and sets it on first use. After a 3000 ms delay it opens either the guide
 * (WelcomeActivity) or the login path. The flag is read before it is updated and kept in isLogin,
 * so the first launch still goes to the guide. The screen also stores the last known location in
 * Global.locationStr and shows a logo only before a fixed end date.
 */
package com.renlalia.law;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.renlalia.law.share.manager.Global;
import com.renlalia.law.share.manager.LawAssistantApplication;
import com.renlalia.law.share.util.StringUtil;
import com.renlalia.law.thread.LoginSecondAsyncTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 欢迎页面
 */
public class StartActivity extends ActivitySupport {

	private LocationManager lm;
	private ImageView logo;

	/* 是否已经使用过本应用 */
	private boolean isLogin;

	private SharedPreferences spf = null;

	/* 服务器上的最新版本 */
	public static String newVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// 更新友盟在线参数
		MobclickAgent.updateOnlineConfig(this);

		Bundle bundle = getIntent().getExtras();
		lawApplication = (LawAssistantApplication) getApplication();
		lawApplication.addActivity(this);
		// Launches that carry extras skip the first-use check and schedule no jump here; only a
		// handler message calls turnIntent then.
		if (bundle == null) {
			/* 取得登录的次数 */
			isLogin = initGuide();
			if (!isLogin) {
				//第一次使用
				updateLoginCount();
			} 
			turnIntent();
		}

		Date nowDate = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		logo = (ImageView) findViewById(R.id.logo_360);
		Date endDate;
		try {
			endDate = dateFormat.parse("2014-11-23");
			if (nowDate.getTime() < endDate.getTime()) {
				logo.setVisibility(View.VISIBLE);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		getLocation();
	}

	private void getLocation() {
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Reads a location only when GPS is on. The stored string puts longitude first: longitude
		// 120.5 and latitude 30.2 give "120.5,30.2".
		if (lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			String bestProvider = lm.getBestProvider(getCriteria(), true);
			Location location = lm.getLastKnownLocation(bestProvider);
			if (location != null) {
				Global.locationStr = location.getLongitude() + ","
						+ location.getLatitude();
			}
		}
	}

	/**
	 * Asks for fine accuracy at low power with no need for speed, bearing, altitude or cost;
	 * getBestProvider uses this to choose among the enabled providers.
	 */
	private Criteria getCriteria() {
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setSpeedRequired(false);
		criteria.setCostAllowed(false);
		criteria.setBearingRequired(false);
		criteria.setAltitudeRequired(false);
		criteria.setPowerRequirement(Criteria.POWER_LOW);

		return criteria;
	}

	/**
	 * Returns true once updateLoginCount has run on an earlier launch. It must run before
	 * updateLoginCount because it is what assigns spf.
	 */
	private boolean initGuide() {
		spf = getSharedPreferences("login_count", MODE_PRIVATE);
		return spf.getBoolean("count", false);
	}

	private void updateLoginCount() {
		spf.edit().putBoolean("count", true).commit();
	}

	/**
	 * Every message ends in turnIntent whatever its what; a what of 1 first stores the bundle's
	 * "version" string in the static newVersion.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String version = msg.getData().getString("version");
				StartActivity.newVersion = version;
				break;

			}
			turnIntent();
		}
	};

	// 转向相关的
	private void turnIntent() {
		// After 3000 ms a first launch opens the guide and finishes the splash; otherwise the
		// auto-login choice runs.
		handler.postDelayed(new Runnable() {
			public void run() {
				
				if (!isLogin) {
					Intent mIntent = new Intent(StartActivity.this,
							WelcomeActivity.class);
					startActivity(mIntent);

					finish();

				} else {
					// 进行自动登录
					isAutoLogin();
				}
			}
		}, 3000);
	}

	/**
	 * 是否自动登录
	 */
	private void isAutoLogin() {
		// When the saved username and password are both non-empty, it starts LoginSecondAsyncTask
		// and opens LawMainActivity at once without waiting for the login result; otherwise it
		// opens LoginActivity.
		if (StringUtil.notEmpty(loginConfig.getUserName())
				&& StringUtil.notEmpty(loginConfig.getPassWord())) {
			LoginSecondAsyncTask login = new LoginSecondAsyncTask(this,
					loginConfig);
			login.execute();
			Intent intent = new Intent(this, LawMainActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Finishing here keeps the splash out of the back stack once another screen covers it.
		finish();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// A splash left before its 3000 ms (finished in onPause) opens no next screen.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
