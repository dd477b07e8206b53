/*
 * First step of registration: it takes a mobile number, checks on a worker thread whether the
 * number is already registered and, if not, requests a verification code. The worker puts both
 * results in a Message bundle. The handler then dismisses the progress dialog, shows any error and
 * opens RegistPhoneTestActivity with the number and code.
 */
package com.renlalia.law;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renlalia.law.service.RegistService;

public class RegistActivity extends ActivitySupport implements View.OnClickListener,Runnable{
	private TextView next;
	private TextView back;
	private EditText mobile;
	private Thread t;
	private ProgressDialog pd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.law_regist);
		next = (TextView)findViewById(R.id.next);
		back = (TextView)findViewById(R.id.back);
		mobile = (EditText)findViewById(R.id.mobile);
		next.setOnClickListener(this);
		back.setOnClickListener(this);
		pd =getProgressDialog();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			Intent intent=new Intent(this,LoginActivity.class);
	    	startActivity(intent);
	    	break;
		case R.id.next:
			String number =mobile.getText().toString();
		    // Only the length is checked, so any 11 characters pass. Other lengths show a toast
		    // and start no thread.
		    if(number.length() == 11){
		    	pd.setMessage(getString(R.string.waiting));
		    	pd.show();
		    	t = new Thread(this);
		    	t.start();
		    }else{
		    	this.showToast("输入不合法");
		    }
		    
			break;
		}
	}
	@Override
	public void run() {
		Message message= new Message();
		// Runs on the worker thread, reading the EditText text from there. Code 0 means the number
		// is already bound, 1 means registration may go on, and any other value is shown as a
		// failure.
		int code = new RegistService().getRegistRepeat(mobile.getText().toString());
		if(code == 1){
			int phoneCode = new RegistService().getRegistTestCode(this.mobile.getText().toString());
			// phoneCode is stored only when code is 1. Otherwise getInt in the handler returns its
			// default of 0.
			message.getData().putInt("phoneCode", phoneCode);
		}
		message.getData().putInt("code", code);
		handler.sendMessage(message);
	}
	final Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			pd.dismiss();
			int code = msg.getData().getInt("code");
			int phoneCode = msg.getData().getInt("phoneCode");
			switch (code){
			case 0:
				Toast.makeText(RegistActivity.this, "该手机号码已经绑定，你可以试着找回密码", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				break;
			default:
				RegistActivity.this.showToast("发生异常，请重试");
				break;
			}
			// phoneCode 6 shows a wrong-number toast and, by the check below, stops the move to
			// the next screen.
			switch(phoneCode) {
			case 6:
				RegistActivity.this.showToast("手机号码错误");
				break;
			}
			if(code==1 && phoneCode != 6) {
				Intent intent = new Intent(RegistActivity.this, RegistPhoneTestActivity.class);
				intent.putExtra("mobile", mobile.getText().toString());
				intent.putExtra("phoneCode", String.valueOf(phoneCode));
				startActivity(intent);
			}
		
			try {
				// By now run has already sent its message, so the interrupt does not cut the
				// request short.
				t.interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens a new LoginActivity, because LoginActivity finishes itself on pause. Every
		// key returns false, so the event is reported as not handled.
		if ( keyCode == KeyEvent.KEYCODE_BACK )
			{
				Intent intent=new Intent(this,LoginActivity.class);
				startActivity(intent);
			}
		return false;
		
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
