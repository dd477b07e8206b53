/*
 * Lets the user type a new password twice, checks the two entries on the main thread, and sends
 * the new password with the auth token on a background thread. The handler reads the reply code.
 * On success it returns RESULT_OK, which also closes the personal information screen that opened
 * this one.
 */
package com.renlalia.law;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renlalia.law.service.UserService;
import com.renlalia.law.share.util.StringUtil;

public class LawMeUpdatePassActivity extends ActivitySupport implements
		View.OnClickListener, Runnable {
	private TextView back;
	private Button update_btn;
	private EditText pass, pass_second;
	private Thread t;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only codes 0, 1 and 2 are handled; any other code shows nothing.
			int code = msg.getData().getInt("code");
			switch (code) {
			case 0:
				showToast("修改失败");
				break;
			case 1:
				showToast("修改成功");
				setResult(RESULT_OK);
				finish();
				break;
			case 2:
				showToast("网络连接失败");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.law_me_user_update_pass);
		initValue();
	}

	public void initValue() {

		update_btn = (Button) findViewById(R.id.update_pass);
		update_btn.setOnClickListener(this);
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		pass = (EditText) findViewById(R.id.pass);
		pass_second = (EditText) findViewById(R.id.pass_second);
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);

	}

	private boolean checkPass() {
		boolean valid = false;
		String pass1 = pass.getText().toString();
		String pass_second1 = pass_second.getText().toString();
		// Checks run in order: first an empty entry, then a second empty entry, then a length of 5
		// or less. For example, "abc12" (5 characters) gets the length toast. Only after that are
		// the two entries compared.
		if (!StringUtil.notEmpty(pass1) || !StringUtil.notEmpty(pass_second1)||pass1.length()<=5||pass_second1.length()<=5) {
			if (!StringUtil.notEmpty(pass1)) {
				showToast("请输入密码");
			} else if (!StringUtil.notEmpty(pass_second1)) {
				showToast("请再次输入密码");
			} else {
				showToast("密码长度应为6-20位");
			}
		} else if (pass.getText().toString().equals(pass_second.getText().toString())) {
			valid = true;
		} else {
			showToast("两次密码输入不一致");
		}
		return valid;
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.update_pass) {
			if (checkPass()) {
				t = new Thread(this);
				t.start();
			}
		}
		if (v.getId() == R.id.back) {
			setResult(1);
			finish();
		}
	}

	public void run() {
		// The password is read from the field again on this thread rather than passed in, so it is
		// the text at the moment the request is sent.
		int code = new UserService().getUpdatePassCode(loginConfig.getAuthtoken(), pass.getText().toString());
		Message msg = new Message();
		msg.getData().putInt("code", code);

		handler.sendMessage(msg);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Thread.currentThread();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
