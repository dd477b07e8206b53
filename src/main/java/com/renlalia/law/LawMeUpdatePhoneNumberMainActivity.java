/*
 * Takes a new mobile number and checks it on a background thread: first whether it can be bound,
 * then by requesting a verification code. The result is sent to the handler as a what code. What 2
 * opens the code entry screen, and every other code shows a toast. A RESULT_OK from the code
 * screen finishes this one with RESULT_OK, sending the success back through the earlier screens.
 */
package com.renlalia.law;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renlalia.law.service.RegistService;
import com.renlalia.law.service.UserService;
import com.renlalia.law.share.util.StringUtil;

public class LawMeUpdatePhoneNumberMainActivity extends ActivitySupport implements
		View.OnClickListener, Runnable {
	private TextView next,exit;
	private Thread t;
	private EditText number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.law_me_update_phone_number_main);
		initValue();
	}

	private boolean isCheckNet() {
		boolean valid = false;
		if (!StringUtil.notEmpty(this.number.getText())) {
			showToast("请输入手机号");
		}else{
			//检查手机号是否被占用   
			t = new Thread(this);
			t.start();
			// true means only that the check has started, not that the number was accepted. The
			// outcome arrives later through the handler.
			valid = true;
		}
		return valid;
	}

	private void initValue() {
		exit = (TextView) findViewById(R.id.back);
		next = (TextView) findViewById(R.id.next);
		number = (EditText) findViewById(R.id.number);
		exit.setOnClickListener(this);
		next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			setResult(1);
			finish();
		}
		switch (v.getId()) {
			case R.id.next:
			isCheckNet();
			break;
		}
	}

	public void run() {
		Message msg = new Message();
		
		boolean isBinding = new UserService().isMobileBinding(number.getText().toString());
		// A false result from isMobileBinding gives what 1, the same "already bound" toast that
		// reply 9 gives below.
		if(!isBinding){
			msg.what = 1;
		}else{
			//获取手机号验证码
			int phoneCode = new RegistService().getMobleBendingCode(number.getText().toString());
			// A sent code (three or more digits) opens code entry. 6 (wrong number) and 9
			// (already bound) show their error, and any other value the generic error.
			if(String.valueOf(phoneCode).length() >2){
				msg.what = 2;
			}else if(phoneCode == 6){
				msg.what = 4;
			}else if(phoneCode == 9){
				msg.what = 1;
			}else{
				msg.what = 3;
			}
		}
		Thread.currentThread();
		handler.sendMessage(msg);
	}

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showToast("手机号码已绑定");
				break;
			case 2:
				Intent intent =new Intent(LawMeUpdatePhoneNumberMainActivity.this,LawMeUpdatePhoneNumberMainCodeActivity.class);
				// The number is read from the field when the reply arrives, so an edit made during
				// the check is what gets passed on.
				intent.putExtra("mobile",number.getText().toString());
				startActivityForResult(intent, 1);
				break;
			case 3:
				showToast("发生错误，请稍后重试");
				break;
			case 4:
				showToast("手机号码错误");
				break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(resultCode){
			case RESULT_OK:
				setResult(RESULT_OK);
				finish();
				break;
		}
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
