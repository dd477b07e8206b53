/*
 * Home screen. It shows the HomePageAdapter list, fetches the server version on a background
 * thread and registers the device for XG push. The version worker passes a VersionModel to the
 * handler with what 8; the handler stores the Android version in Global.serverVersion and hands
 * the model to checkVersion. Push registration saves the returned token in loginConfig and through
 * saveDeviceToken, or sets login state 5 if it fails. Clicks open the find, knowledge,
 * ask-question and contact screens and log Umeng events; to exit, back must be pressed twice
 * within two seconds.
 */
package com.renlalia.law;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;
import com.renlalia.law.adapter.HomePageAdapter;
import com.renlalia.law.model.Global;
import com.renlalia.law.model.VersionModel;
import com.renlalia.law.service.LoginService;
import com.renlalia.law.share.util.StringUtil;
import com.renlalia.law.util.ListViewForScrollView;
import com.renlalia.law.util.SelectPicPopupContact;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePageActivity extends ActivitySupport implements View.OnClickListener {
	private ListViewForScrollView pullDown;
	private HomePageAdapter adapter;
	private Button release;
	private long endTime;

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.law_main_home_page1);
		pullDown = (ListViewForScrollView) findViewById(R.id.refreshable_view);
		pullDown.setHeaderDividersEnabled(false);
		pullDown.setFooterDividersEnabled(false);
		adapter = new HomePageAdapter(this, this);
		pullDown.setAdapter(adapter);
		release = (Button) findViewById(R.id.release);
		release.setOnClickListener(this);
		// 查询版本信息
		getVersion();
		XGPushManager.registerPush(context, new XGIOperateCallback() {

			@Override
			public void onFail(Object data, int errCode, String msg) {
				// On failure, login state 5 is only recorded in loginConfig; no retry is made.
				loginConfig.setLoginState(5);
			}

			@Override
			public void onSuccess(Object data, int flag) {
				// The token is stored only when data is non-empty, both in loginConfig and through
				// saveDeviceToken.
				if (StringUtil.notEmpty(data)) {
					loginConfig.setDeviceToken(String.valueOf(data));
					saveDeviceToken(String.valueOf(data));
				}
			}

		});
	}

	public void getVersion() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				JSONObject result = null;
				// msg starts as a blank message with what 0, which the handler ignores; it is
				// replaced only when a non-empty result arrives.
				Message msg = new Message();
				try {
					result = new LoginService(null, null).getVersion();
					if (StringUtil.notEmpty(result)) {
						// obtainMessage puts the model in obj; the what of 22 is then overwritten
						// with 8, the only code the handler acts on.
						msg = handler.obtainMessage(22, VersionModel.getVersionModel(result));
						msg.what = 8;
					}
				} catch (IOException e) {
					e.printStackTrace();
					// IO errors set what 4 and JSON errors set what 5; the handler's switch has no
					// case for either, so they cause no visible effect.
					msg.what = 4;
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 5;
				}
				// Every path that returns normally sends exactly one message per call.
				handler.sendMessage(msg);
			}
		}).start();

	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 8:
				VersionModel version = (VersionModel) msg.obj;
				// The server's Android version is stored globally first, then the whole model goes
				// to checkVersion.
				Global.serverVersion = version.getAndroidVersion();
				checkVersion(version);
				break;
			}
		}
	};
	/**
	 * Created on the service_phone click; the phone case calls dismiss on it, so that case relies
	 * on the popup having been shown first.
	 */
	private SelectPicPopupContact menuWindow;

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.service_phone:
			MobclickAgent.onEvent(getApplicationContext(), getString(R.string.total_customer_service_hotline));
			// The popup receives this activity as its second argument, and the R.id.phone case
			// below dismisses it.
			menuWindow = new SelectPicPopupContact(HomePageActivity.this, this);
			menuWindow.showAtLocation(findViewById(R.id.layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.find:
			Intent intent2 = new Intent(this, LawFindActivity.class);
			startActivityForResult(intent2, 1);
			break;
		case R.id.law_question:
			Intent intent1 = new Intent(this, LawKnowledgeActivity.class);
			startActivityForResult(intent1, 2);
			break;
		case R.id.release:
			MobclickAgent.onEvent(this, getString(R.string.ask_lawyer_umeng));
			Intent intent4 = new Intent(this, LawAskQuestionActivity.class);
			startActivityForResult(intent4, 1);
			break;
		case R.id.phone:
			MobclickAgent.onEvent(this, getString(R.string.customer_service_hotline));
			// ACTION_CALL places the call to the R.string.me_contact_phone number directly instead
			// of only opening the dialer.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getString(R.string.me_contact_phone)));
			startActivityForResult(intent, 3);
			menuWindow.dismiss();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// 判断是否在两秒之内连续点击返回键，是则退出，否则不退出
			if (System.currentTimeMillis() - endTime > 2000) {
				showToast(getResources().getString(R.string.again_back));
				endTime = System.currentTimeMillis();
			}  else {
				isExit();
			}
			// Back key-down events are consumed; other keys and back key-up events go to super.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
