/*
 * Second step of password recovery. It reads the verification code and the new password, checks
 * them locally, then on a background thread sends them to RegistService.repeatPassword together
 * with the "mobile" extra. The integer result comes back in the message bundle under "status". The
 * handler maps 0 to success and a return to LoginActivity, 6 to a wrong code, 4 to a network
 * problem and any other value to a generic error. A click on any view other than next returns to
 * ForgetPassActivity.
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
import com.renlalia.law.share.util.StringUtil;

/**
 * 输入验证码并重置密码
 * */
public class ForgetPassTestCodeActivity extends ActivitySupport implements
		View.OnClickListener,Runnable {
	private TextView commit, back;
	private EditText testCode,newPass;
	private String code,password,mobile;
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
		setContentView(R.layout.law_forget_find_pass);
		initVal();
	}

	public void initVal() {
		commit = (TextView) findViewById(R.id.next);
		back = (TextView) findViewById(R.id.back);
		testCode = (EditText) findViewById(R.id.test_code);
		newPass = (EditText) findViewById(R.id.new_pass);
		commit.setOnClickListener(this);
		back.setOnClickListener(this);
		// Precondition: the activity must be started with a "mobile" extra, as ForgetPassActivity
		// does; with no extras at all, getExtras() is null.
		mobile = getIntent().getExtras().getString("mobile");
	}
	
	// 网络请求的结果处理
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int result = msg.getData().getInt("status");
			if(result == 0){
				showToast("重置成功");
				startActivity(new Intent(ForgetPassTestCodeActivity.this,LoginActivity.class));
			}else if(result == 6){
				showToast("验证出现问题,验证码错误");
			}else if(result == 4){
				showToast("网络连接出息问题，请检查网络连接后重试");
			}else{
				showToast("出现错误，请重试");
			}
		}
	};

	public void onClick(View v) {
		if(v.getId() == R.id.next){
			code = testCode.getText().toString();
			password = newPass.getText().toString();
			int passwordLength = password.length();
			String passwordError = StringUtil.checkPassword(password);
			// A request is sent only when StringUtil.checkPassword returns null and the code has 1
			// to 6 characters; otherwise the branches below choose the message, testing the code
			// before the password.
			if(passwordError == null && code.length() > 0 && code.length() < 7){
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						int result = new RegistService().repeatPassword(mobile, code, password);
						Message msg = new Message();
						// getData() creates the message's bundle on first use, so the status put
						// here is the one handleMessage reads back with getInt.
						msg.getData().putInt("status", result);
						handler.sendMessage(msg);
					}
				}).start();
			}else if(code.length() == 0){
				showToast("验证码不能为空");
			}else if(code.length() < 5){
				// Example: a 3-character code with an invalid password lands here, while a 5- or
				// 6-character code with a valid password was already sent above.
				showToast("验证码为五位数");
			}else if(passwordLength == 0){
				showToast("密码不能为空");
			}else if(passwordLength < 6){
				showToast("密码长度只支持6-20位");
			}else if(passwordLength > 20){
				showToast("密码过长");
			}else{
				// Reached, for example, by a 7-character code with a 10-character password, or by
				// a 6 to 20 character password that checkPassword still rejects.
				showToast("输入不符合规范");
			}
		}else{
			startActivity(new Intent(this,ForgetPassActivity.class));
		}
	}
	@Override
	public void run() {
		// Runnable entry that uses the code and password last stored by onClick and posts the same
		// status message as the worker there.
		int result = new RegistService().repeatPassword(mobile, code, password);
		Message msg = new Message();
		msg.getData().putInt("status", result);
		handler.sendMessage(msg);
		
	}
}
