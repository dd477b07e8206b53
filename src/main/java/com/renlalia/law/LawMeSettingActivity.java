/*
 * Lists the setting entries from the data array. A tap opens the notice settings, the about
 * screen, the store page or a version check, depending on its position. The version check runs
 * LoginService on a background thread and hands the outcome to handler on the main thread, where
 * the progress dialog pd is closed. pd is created just before the thread starts, so the handler
 * can dismiss it.
 */
package com.renlalia.law;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renlalia.law.model.Global;
import com.renlalia.law.model.VersionModel;
import com.renlalia.law.service.LoginService;
import com.renlalia.law.share.util.StringUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class LawMeSettingActivity extends ActivitySupport implements
		View.OnClickListener {
	private TextView back;
	private ListView listView;
	private String[] data = { "   新消息通知", "   关于我们","   给我们评价","   当前版本1.2.0"};
	private Dialog pd;
	/**
	 * The handler is created with the activity, so it runs on the main thread and can touch views.
	 * pd is dismissed for every message. Only what 8 carries a VersionModel; error codes 4 and 5,
	 * and the 0 left by empty content, do nothing else.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pd.dismiss();
			if(msg.what==8){
				VersionModel version  =(VersionModel) msg.obj;
				Global.serverVersion = version.getAndroidVersion();
				// If the local and server version strings match exactly, a toast shows. Any
				// difference, older or newer, goes to checkVersion.
				if(Global.localVersion.equals(version.getAndroidVersion())){
					showToast("已是最新版本");
				}else{
					checkVersion(version);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.law_me_setting);
		initValue();
	}

	private void initValue() {
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				switch (position) {
				case 0:
					// Only a visitor with both a user name and a password empty is stopped. Having
					// either one set is enough to open the notice screen.
					if(!StringUtil.notEmpty(loginConfig.getUserName())&&!StringUtil.notEmpty(loginConfig.getPassWord())){
						showToast(getResources().getString(R.string.visitor));
						return;
					}
					intent.setClass(LawMeSettingActivity.this,LawMeSettingNewMessageNotice.class);
					startActivityForResult(intent, 1);
					break;
				case 1:
					intent.setClass(LawMeSettingActivity.this,LawShareActivity.class);
					startActivityForResult(intent, 2);
					break;
				case 3:
					pd = getProgressDialog();
					pd.setTitle(getString(R.string.check_version));
					pd.show();
					getVersion();	
					break;
				default:
					break;
				}
				// Position 2 falls to the default branch above and is handled here. If launching
				// the store link throws, for example because no app handles market links, the
				// error is ignored and the tap does nothing.
				if(position==2){
					try {
						Uri uri = Uri.parse("market://details?id="	+ getPackageName());
						Intent intents = new Intent(Intent.ACTION_VIEW, uri);
						intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intents);
					} catch (Exception e) {
					}
				}
			}
		});
		ArrayAdapter<String> aas = new ArrayAdapter<String>(this,
				R.layout.law_knowledge_type_item, R.id.name, data);
		listView.setAdapter(aas);
	}
	
	public void getVersion() {
		new Thread(new Runnable() {//not main thread
			@Override
			public void run() {
				Message msg = new Message();
				try {
					JSONObject content = new LoginService(null, null).getVersion();
					
					if (StringUtil.notEmpty(content) ) {
						// obtainMessage gives what 22, which is then replaced by 8, the only value
						// the handler acts on.
						msg = handler.obtainMessage(22, VersionModel.getVersionModel(content));
						msg.what = 8;
					}
				} catch (IOException e) {
					e.printStackTrace();
					msg.what = 4;
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 5;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			setResult(1);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Results from the child screens are ignored, so this list stays open whatever they return.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
