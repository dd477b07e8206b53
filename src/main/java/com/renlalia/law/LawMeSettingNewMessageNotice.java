/*
 * Loads two push settings from UserService on a background thread and shows them as two
 * checkboxes. Change listeners are attached only after a load returns code 0 or 1, so setting the
 * loaded state does not send an update back. Each later toggle sends its new value on a fresh
 * thread and reports back through the same handler, which tells a load reply from an update reply
 * by notice_code.
 */
package com.renlalia.law;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.renlalia.law.service.UserService;

public class LawMeSettingNewMessageNotice extends ActivitySupport implements
		View.OnClickListener, Runnable {

	private TextView back;
	private CheckBox cb;
	private Thread t;
	private CheckBox notice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.law_me_setting_new_msg_notice);
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		cb = (CheckBox) findViewById(R.id.light_status);
		notice = (CheckBox) findViewById(R.id.notice_status);
		t = new Thread(this);
		t.start();
	}

	private void initValue() {
		
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {  
            public void onCheckedChanged(CompoundButton cb, boolean isChecked) {  
            	// The two boxes map in opposite ways: for cb, checked means 0, matching the
            	// handler where code 0 checks it; for notice, checked means 1.
            	final int status = isChecked?0:1 ;
            	new Thread(new Runnable() {
            		int code = -1;
					
					public void run() {
						code = new UserService().setPushNoticeStatus(loginConfig.getAuthtoken(),String.valueOf(status));
						Message msg = new Message();
						msg.getData().putInt("code", code);
						// notice_code 3 is neither 0 nor 1, so an update reply leaves the notice
						// box as it is and only the code decides the toast.
						msg.getData().putInt("notice_code", 3);
						handler.sendMessage(msg);
					}
				}).start();
            }
        });
		notice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {  
            public void onCheckedChanged(CompoundButton cb, boolean isChecked) {  
            	final int status = isChecked?1:0 ;
            	new Thread(new Runnable() {
            		int code = -1;
					
					public void run() {
						code = new UserService().setPushNoticeDetailHiden(loginConfig.getAuthtoken(),String.valueOf(status));
						Message msg = new Message();
						msg.getData().putInt("code", code);
						msg.getData().putInt("notice_code", 3);
						handler.sendMessage(msg);
					}
				}).start();
            }
        });
	}

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int code = msg.getData().getInt("code");
			int notice_code = msg.getData().getInt("notice_code");
			if(notice_code == 0){
				notice.setChecked(false);
			}else if(notice_code == 1){
				notice.setChecked(true);
			}
			// On a load, codes 0 and 1 set cb and attach the listeners. After a -1 or 2 the
			// listeners stay unattached, so toggles change only the checkbox. Codes 3 and 4 are
			// the replies to updates.
			if (code == -1) {
				showToast("网络连接失败");
			} else if (code == 2) {
				showToast("发生未知错误");
			} else if (code == 0) {
				cb.setChecked(true);
				initValue();
			} else if (code == 1) {
				cb.setChecked(false);
				initValue();
			}else if(code == 3){
				showToast("设置成功");
			}else if(code == 4){
				showToast("设置失败");
			}
		}
	};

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
	 * Both statuses are fetched in turn on this thread and sent together in one message, so the
	 * handler updates both boxes at once.
	 */
	public void run() {
		int code =  new UserService().getPushNoticeStatus(loginConfig.getAuthtoken());
		int notice_code = new UserService().getPushNoticeDetailHiden(loginConfig.getAuthtoken());
		Message msg = new Message();
		msg.getData().putInt("code", code);
		msg.getData().putInt("notice_code", notice_code);
		handler.sendMessage(msg);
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
