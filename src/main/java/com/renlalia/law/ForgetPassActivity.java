/*
 * First step of password recovery. It takes an 11-character phone number and, on a background
 * thread, checks whether the number is bound to an account; if it is, it requests a verification
 * SMS. The worker reports back to the handler with what 1 (code sent) or 2 (not registered). On 1
 * the handler opens ForgetPassTestCodeActivity with the number under the "mobile" extra. Both the
 * back view and the hardware back key lead to LoginActivity.
 */
package com.renlalia.law;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renlalia.law.service.RegistService;

/**
 * 忘记密码
 * */
public class ForgetPassActivity extends ActivitySupport implements View.OnClickListener,
		Runnable {

	private TextView next,back;
	private EditText phoneNumber;
	private String phone;
	private AlertDialog ad;
	private Thread t;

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
		setContentView(R.layout.law_forget_pass);
		initVal();
	}

	public void initVal() {
		next = (TextView) findViewById(R.id.next);
		back = (TextView) findViewById(R.id.back);
		phoneNumber = (EditText) findViewById(R.id.number);
		next.setOnClickListener(this);
		back.setOnClickListener(this);
		t = new Thread(this);
		ad = getProgressDialog();
	}

	// 网络请求的结果处理
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed before the switch, so the progress dialog shown in onClick
			// closes for every result, including a what value the switch has no case for.
			ad.dismiss();
			switch (msg.what) {

			case 1:
				showToast("验证码短信已发送到手机");
				Intent intent = new Intent(ForgetPassActivity.this,ForgetPassTestCodeActivity.class);
				// The number saved when next was clicked travels on, so the next screen resets the
				// password for the number that was just checked.
				intent.putExtra("mobile", phone);
				startActivity(intent);
				Thread.currentThread();
				break;

			case 2:
				showToast("该手机号还未注册");
				Thread.currentThread();
				break;
			}
		}

	};

	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.back:
			startActivity(new Intent(this, LoginActivity.class));
			break;
		case R.id.next:
			phone = phoneNumber.getText().toString();
			// Only the length is checked, so any 11-character input passes, digits or not; a
			// 10-digit number shows the format error and sends no request.
			if (phone.length() != 11) {
				showToast("输入格式有误");
			} else {
				ad.setMessage("请稍等...");
				ad.show();
				// The lookup and the SMS request run off the UI thread; only the result code comes
				// back, through handler.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						boolean isBinding = new RegistService().isMobileBinding(phoneNumber.getText().toString());
						Message msg = new Message();
						if(isBinding){
							// Nothing this call returns is checked, so what 1 is sent whenever the
							// number is bound.
							new RegistService().getRepeatMessageTestCode(phoneNumber.getText().toString());
							msg.what = 1;
						}else{
							msg.what = 2;
						}
						handler.sendMessage(msg);
					}
				}).start();
				break;
			}

		}
	}

	/**
	 * Runnable entry for the thread t built in initVal; it runs the same bound-number check and
	 * SMS request and posts the same what codes.
	 */
	@Override
	public void run() {
		//判断是否有此联系方式
		boolean isBinding = new RegistService().isMobileBinding(phoneNumber.getText().toString());
		Message msg = new Message();
		if(isBinding){
			new RegistService().getRepeatMessageTestCode(phoneNumber.getText().toString());
			msg.what = 1;
		}else{
			msg.what = 2;
		}
		handler.sendMessage(msg);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super.onKeyDown is never called, so keys other than back get no default handling here.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			startActivity(new Intent(this, LoginActivity.class));
		return false;
	}

}
