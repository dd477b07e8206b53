/*
 * Verifies an SMS code to bind a new phone number, showing the number passed in the "mobile" extra
 * and starting a 60-second countdown on the resend label as soon as the screen opens. Commit
 * checks that the code has exactly five characters and then starts this activity's run() on a new
 * thread. That thread calls the update service and posts what 1 with the result code. Once the
 * countdown ends, tapping the label opens a dialog whose button requests a new code on another
 * thread, which posts what 2. The handler runs both results on the main thread and finishes the
 * activity with RESULT_OK when binding succeeds.
 */
package com.renlalia.law;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renlalia.law.service.RegistService;
import com.renlalia.law.service.UserService;
import com.renlalia.law.share.util.StringUtil;

public class LawMeUpdatePhoneNumberMainCodeActivity extends ActivitySupport implements View.OnClickListener,Runnable{
	private TextView back,commit,repeat_send,mobile,title_explain;
	private EditText test_code;
	private Dialog myDialog;
	private Thread t;
	/**
	 * Seconds left before a resend is allowed, set back to 60 each time a resend is confirmed.
	 */
	private int count = 60;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.law_me_update_phone_number_main_code);
		initValue();
		repeatCount();
	}
	/**
	 * Each tick decrements before showing, then reposts itself 1000 ms later. Starting from 60,
	 * the first tick at 1 s shows 59 and the tick at 60 s shows 0. The tick at 61 s sees 0, shows
	 * the resend text and stops. The four trailing spaces are padding, which onClick trims off
	 * before comparing.
	 */
	private void repeatCount() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(count==0){
					repeat_send.setText("重新发送    ");
				}else{
					repeat_send.setText(String.valueOf(--count) + "    ");
					handler.postDelayed(this, 1000);
				}
			}
		}, 1000);
	}
	/**
	 * what 1 carries the bind result: 1 is success, 0 is a wrong code, 4 is a network failure, and
	 * any other code cancels and closes. Any other what carries the resend result. 6 is a wrong
	 * number. Any value with more than two characters is treated as resent before 9 is checked, so
	 * 100 restarts the countdown. 9 means the number is already bound. Other values above 1 also
	 * restart it, and values of 1 or below with at most two characters show nothing.
	 */
	final Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				int code = msg.getData().getInt("code");
				if(code == 1){
					showToast("绑定成功");
					setResult(RESULT_OK);
					finish();
				}else if(code == 0){
					showToast("绑定失败，验证码错误");
				}else if(code == 4){
					showToast("网络链接失败");
				}else{
					showToast("发生错误");
					setResult(RESULT_CANCELED);
					finish();
				}
			}else{
				int phoneCode = msg.getData().getInt("phoneCode");
				if(phoneCode ==6){
					showToast("手机号码错误");
				}else if(String.valueOf(phoneCode).length() >2 ){
					showToast("验证码已重新发送");
					count = 60;
					repeatCount();
				}else if(phoneCode ==9){
					showToast("手机号码已绑定");
				}else if(phoneCode>1){
					showToast("验证码已重新发送");
					count = 60;
					repeatCount();
				}
			}
		}
	};
	/**
	 * Accepts only exactly five characters: empty, shorter and longer input each get their own
	 * toast and start no thread.
	 */
	private boolean isCheckNet() {
		// 校验验证码
		boolean flag = false;
		String test = test_code.getText().toString();
		if(!StringUtil.notEmpty(test)){
			showToast("请输入验证码");
		}else if(test.length()<5){
			showToast("验证码错误");
		}else if(test.length()>5){
			showToast("验证码长度为五位数");
		}else{
			flag = true;
			// The thread runs run() below, which reads the code and number from the views off the
			// main thread.
			t = new Thread(LawMeUpdatePhoneNumberMainCodeActivity.this);
			t.start();
		}
		return flag;
	}

	private void initValue() {
		title_explain = (TextView) findViewById(R.id.title_explain);
		String explain = getResources().getString(R.string.regist_phonenumber_test_explain);
		Spanned wordRed = Html.fromHtml("<font color=\"#42c5bb\">验证码短信</font>");
		explain = String.format(explain, wordRed);
		int colorRed = getResources().getColor(R.color.title_main_color);
		SpannableString spanstr = new SpannableString(explain);
		// Characters 5 through 9 of the formatted explanation get the title color, since the end
		// index 10 is exclusive.
		spanstr.setSpan(new ForegroundColorSpan(colorRed), 5, 10, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		title_explain.setText(spanstr);
		back = (TextView) findViewById(R.id.back);
		commit = (TextView) findViewById(R.id.next);
		repeat_send = (TextView) findViewById(R.id.repeat_send);
		mobile = (TextView) findViewById(R.id.mobile);
		// Requires the "mobile" extra. The number shown here is what both the bind call and the
		// resend request read back.
		mobile.setText(getIntent().getExtras().getString("mobile"));
		test_code = (EditText) findViewById(R.id.test_code);
		repeat_send.setOnClickListener(this);
		back.setOnClickListener(this);
		commit.setOnClickListener(this);
	}
	
	//自定义dialog
	public void showDiaLog() {
		// The dialog's button has id btn and routes to onClick, which requests the code and
		// dismisses myDialog. A new dialog replaces myDialog on each call.
		View dialog = LayoutInflater.from(this).inflate(R.layout.custom_dialog,null);
		myDialog = new Dialog(context,R.style.Dialog);
		Button yes = (Button) dialog.findViewById(R.id.btn) ;
		yes.setOnClickListener(this);
		myDialog.setContentView(dialog);
		myDialog.show();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Runs on the thread started by isCheckNet and touches the UI only through the handler
	 * message.
	 */
	@Override
	public void run() {
		UserService userService = new UserService();
		int code = userService.getUpdatePhoneNumber(loginConfig.getAuthtoken(), mobile.getText().toString(),test_code.getText().toString());
		Message msg = new Message();
		msg.what = 1;
		msg.getData().putInt("code", code);
		handler.sendMessage(msg);
	}

	@Override
	public void onClick(View v) {
		// back returns result 1, which differs from RESULT_OK (-1) and RESULT_CANCELED (0).
		switch (v.getId()) {
		case R.id.back:
			setResult(1);
			finish();
			break;

		case R.id.next:
			isCheckNet();
			break;

		case R.id.btn:
			// The dialog is dismissed right away, without waiting for the request to finish.
			new Thread(new Runnable() {
				@Override
				public void run() {
					RegistService registService = new RegistService();
					int phoneCode = registService.getMobleBendingCode(mobile.getText().toString());
					Message msg = new Message();
					msg.what = 2;
					msg.getData().putInt("phoneCode", phoneCode);
					handler.sendMessage(msg);
				}
			}).start();
			myDialog.dismiss();
			break;
		case R.id.repeat_send:
			// Acts only once the countdown has finished; trim removes the label's padding.
			if(repeat_send.getText().toString().trim().equals("重新发送")){
				showDiaLog();
			}
			break;
		}
	}
}
