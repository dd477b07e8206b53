/*
 * Login screen, prefilled from loginConfig, that runs a LoginAsyncTask with the stored
 * credentials, a device token and an optional question carried over from another screen. The token
 * arrives asynchronously through handler, so a login started before it arrives passes null. The
 * activity finishes itself whenever it pauses. The back key must be pressed twice within two
 * seconds to exit.
 */
package com.renlalia.law;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renlalia.law.share.manager.LawAssistantApplication;
import com.renlalia.law.thread.LoginAsyncTask;

public class LoginActivity  extends ActivitySupport implements View.OnClickListener{
	   private EditText username;
	   private EditText  password;
	   private TextView forget;
	   private Button login;
	   private TextView regist;
	   private TextView exit;
	   private Bundle bundle;
	   private String extra;
	   /**
	    * A message with this what carries the device token as a String in obj. The handler is
	    * public so other code can post it.
	    */
	   public static final int RECEIVE_TOKEN_MSG = 0x101;
	   //设备token
	   private String deviceToken;
	   public Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what == RECEIVE_TOKEN_MSG){
				LoginActivity.this.deviceToken = (String)msg.obj;
			} 
		}
	   };
	   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this. setContentView(R.layout.login);
		LawAssistantApplication law = (LawAssistantApplication) this.getApplication();
		law.addActivity(this);
		this.initValue();
	}
	public void initValue(){
		bundle = getIntent().getExtras();
		// extra stays null when the intent has no extras and is passed to the login task as it is.
		if(bundle != null)
		  this.extra = bundle.getString("ask_question");
		this.username = (EditText)this.findViewById(R.id.username);
		this.password = (EditText)this.findViewById(R.id.password);
		this.forget = (TextView) this.findViewById(R.id.forget_pass);
		this.login = ( Button) this.findViewById(R.id.login);
		this.regist = ( TextView ) this.findViewById(R.id.regist);
		this.exit = ( TextView ) this.findViewById(R.id.exit);
		this.exit.setOnClickListener(this);
		this.login.setOnClickListener(this);
		this.regist.setOnClickListener(this);
		this.forget.setOnClickListener(this);
		this.username.setText(loginConfig.getUserName());
		this.password.setText(loginConfig.getPassWord());
	}
	/**
	 * Starts the service cls every 5000 ms, beginning delayTime ms from now on the
	 * elapsed-realtime clock, which does not wake the device. Request code 0 with
	 * FLAG_UPDATE_CURRENT reuses any pending intent already held for the same service.
	 */
	private void startAlarmManager(int delayTime, Class cls) {
		AlarmManager alarm = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(getApplicationContext(), cls);
		PendingIntent pi = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		long tiggerTime = SystemClock.elapsedRealtime() + delayTime;
		
		alarm.setRepeating(AlarmManager.ELAPSED_REALTIME, tiggerTime, 5000, pi);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.regist:
			Intent intent =new Intent(this,RegistActivity.class);
			this.startActivity(intent);
			break;
		case R.id.login:
			String  user = username.getText().toString().trim();
			String  pass = password.getText().toString().trim();
			// The empty check uses the trimmed text. The trimmed user name and the password as
			// typed are stored in loginConfig.
			if(user.length() == 0 || pass.length() == 0){
				showToast("用户名或密码不能为空");
			}
			// This condition is the exact opposite of the one above, because "" equals a length of
			// 0. Each tap therefore either shows the toast or starts the login, never both.
			if(!"".equals(user) && !"".equals(pass)){
				loginConfig.setUserName(user);
				loginConfig.setPassWord(password.getText().toString());
				LoginAsyncTask login = new LoginAsyncTask(this,loginConfig,deviceToken,extra);
				login.execute();
			}
			break;
		case R.id.exit:
			Intent intent2 = new Intent(this,LawMainActivity.class);
			intent2.putExtra("loginType","nologin");
			this.startActivity(intent2);
			break;
		case R.id.forget_pass:
			Intent forget_pass =new Intent(this,ForgetPassActivity.class);
			this.startActivity(forget_pass);
			break;
		}
	}
	@Override
	protected void onPause() {
		// Leaving the screen, for example to register, always closes it. RegistActivity comes back
		// by starting a new LoginActivity.
		finish();
		super.onPause();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	    
		
	}
	/**
	 * The time of the last back press that showed the hint. 0 means the first press always shows
	 * it.
	 */
	private long endTime = 0;
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean flag = false;
	    if ( keyCode == KeyEvent.KEYCODE_BACK 
				   && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			// For example, a press at time t shows the hint and records t. A second press at
			// t+1500 exits, while one at t+2500 shows the hint again.
			if (System.currentTimeMillis() - endTime>2000)
			{
				showToast(getResources().getString(R.string.again_back));
				endTime = System.currentTimeMillis();
			}else
			{
				isExit();
			}
			
			// The back key is always consumed here, so the default back handling never runs.
			flag = true;
		}else
		{
			flag = super.onKeyDown(keyCode, event);
		}
		
		return flag;
		
	}
}
