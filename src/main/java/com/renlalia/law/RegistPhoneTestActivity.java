/*
 * Second step of phone registration: it shows the number passed in the "mobile" extra, runs a
 * 60-second countdown before a resend is allowed, checks the SMS code and password on the device,
 * and then registers on a worker thread. Two worker threads call RegistService and post an int
 * result in a Message bundle under "code": this activity's run() for registration, and an
 * anonymous one for resending the code. handler turns that code into a toast, a fresh countdown or
 * a jump to LoginActivity. The count field is shared between the countdown runnable and the resend
 * result, and the resend dialog opens only once the countdown label reads 重新发送.
 */
package com.renlalia.law;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.renlalia.law.service.RegistService;
import com.renlalia.law.share.util.StringUtil;

/**
 * 注册短信确认
 */
public class RegistPhoneTestActivity extends ActivitySupport implements
		View.OnClickListener, Runnable {
	private TextView regist;
	private EditText test_code;
	private EditText inputPass;
	private EditText secondInputPass;
	private ImageView secondShowText;
	private TextView showPass;
	private TextView back;
	private CheckBox isShowPass;
	private RelativeLayout layout;
	private Thread t;
	private TextView agree;
	private TextView title_explain;
	private TextView mobile;
	private TextView repeat_send;
	/**
	 * Seconds left before a resend is allowed; the countdown lowers it once per second and a
	 * code-3 result resets it to 60.
	 */
	private int count = 60;
	private Dialog myDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.law_regist_phone_test);
		initValue();
		repeateCount();
	}

	/**
	 * Posts a runnable that reposts itself every 1000 ms until count reaches 0. Starting from 60,
	 * the first tick shows 59, and after 60 ticks the label becomes 重新发送 followed by spaces, which
	 * onClick trims before comparing.
	 */
	private void repeateCount() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				if (count == 0) {
					repeat_send.setText("重新发送    ");
				} else {
					repeat_send.setText((--count) + "    ");
					handler.postDelayed(this, 1000);
				}

			}
		}, 1000);

	}

	/**
	 * Created on the main thread together with the activity, so results posted by the worker
	 * threads are handled on the UI thread. A Message whose bundle lacks "code" reads as 0 and
	 * shows the registration-failure toast.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int code = msg.getData().getInt("code");

			if (code == 1) {
				showToast("注册成功");

				MobclickAgent.onEvent(RegistPhoneTestActivity.this,getString(R.string.success_regist));
				
				Intent intent = new Intent(RegistPhoneTestActivity.this,
						LoginActivity.class);
				// The login screen receives the number under the key "phone", while this screen
				// read it from "mobile".
				intent.putExtra("phone", mobile.getText().toString());
				startActivity(intent);
			} else if (code == 0) {
				showToast("注册失败");
			} else if (code == 2) {
				showToast("注册用户已存在");
			} else if (code == 3) {
				// 短信验证码已经发送
				count = 60;
				// Restarts the countdown so the resend link is locked again for 60 seconds.
				repeateCount();
			} else if (code == 4) {
				showToast("无法连接到网络");
			} else if (code == 6) {
				// 验证码错误
				showToast("您输入的验证码错误");
			} else if (code == 7) {
				showToast("发送成功");
			} else {
				showToast("发生错误");
			}
		};
	};

	/**
	 * 初始化控件
	 */
	public void initValue() {

		agree = (TextView) findViewById(R.id.agree);
		title_explain = (TextView) findViewById(R.id.title_explain);

		// Both explanatory lines are built with String.format from string resources, with HTML
		// font fragments passed as format arguments.
		String temp = String
				.format(getResources().getString(R.string.regist_read_service),
						Html.fromHtml("<font color=\"#42c5bb\">《找法服务协议》</font>"));
		String title = String
				.format(getResources().getString(
						R.string.regist_phonenumber_test_explain), Html
						.fromHtml("<font color=\"#42c5bb\">验证码短信</font>"));
		// Colors the agreement text from character 9 to its end with title_main_color; the title
		// span covers characters 5 to 9, because the end index 10 is exclusive.
		SpannableString ss = new SpannableString(temp);
		int color = getResources().getColor(R.color.title_main_color);
		ss.setSpan(new ForegroundColorSpan(color), 9, temp.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		agree.setText(ss);

		SpannableString tempString = new SpannableString(title);
		tempString.setSpan(new ForegroundColorSpan(color), 5, 10,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		title_explain.setText(tempString);
		mobile = (TextView) findViewById(R.id.mobile);
		repeat_send = (TextView) findViewById(R.id.repeat_send);
		regist = (TextView) findViewById(R.id.regist);
		repeat_send.setOnClickListener(this);
		regist.setOnClickListener(this);
		mobile.setText(getIntent().getStringExtra("mobile"));
		test_code = (EditText) findViewById(R.id.test_code);
		layout = (RelativeLayout) findViewById(R.id.id);
		secondShowText = (ImageView) findViewById(R.id.second_pass_img);
		showPass = (TextView) findViewById(R.id.show_pass);
		secondInputPass = (EditText) findViewById(R.id.second_pass);
		inputPass = (EditText) findViewById(R.id.input_pass);
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		isShowPass = (CheckBox) findViewById(R.id.is_show_pass);
		// setChecked runs before the listener is attached, so it triggers no visibility change
		// here.
		isShowPass.setChecked(true);
		agree.setOnClickListener(this);

		isShowPass
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Unchecked masks the password and shows the confirmation row (layout);
						// checked shows the password as plain text and hides that row.
						if (!isChecked) {
							layout.setVisibility(RelativeLayout.VISIBLE);
							inputPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
							return;
						} else {
							inputPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
							layout.setVisibility(RelativeLayout.GONE);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.repeat_send:
			// Only the finished countdown label opens the resend dialog; a tap while the label
			// shows a number such as 42 does nothing.
			if (repeat_send.getText().toString().trim().equals("重新发送")) {
				showDiaLog();
			}
			break;
		case R.id.regist:

			// In plain-text mode there is no confirmation field to compare, so only the length
			// check applies.
			boolean isSingle = isShowPass.isChecked();
			String password = inputPass.getText().toString();
			String code = test_code.getText().toString();

			int length = password.length();
			if (!StringUtil.notEmpty(code)) {

				showToast("验证码不能为空");
				break;
			}
			// Accepts 6 to 20 characters: a 5-character password gets the 6-20 toast and a
			// 21-character one gets the too-long toast.
			if (length > 5 && length < 21) {
				if (!isSingle) {
					if (password.equals(secondInputPass.getText().toString())) {

						// Registration runs on a new thread through this activity's run().
						t = new Thread(this);
						t.start();
					} else {
						showToast("两次输入密码不一致");
					}

				} else {
					t = new Thread(this);
					t.start();
				}

			} else if (length == 0) {
				showToast("密码不能为空");

			} else if (length < 6) {
				showToast("密码长度只支持6-20位");
			} else if (length > 20) {
				showToast("密码过长");
			}
			break;
		case R.id.back:
			Intent intent = new Intent(this, RegistActivity.class);
			startActivity(intent);
			break;
		case R.id.is_show_pass:
			Toast.makeText(this, "11111111111", Toast.LENGTH_LONG).show();
			break;
		case R.id.agree:
			Intent intentAgree = new Intent(this, LawyerWebviewActivity.class);
			intentAgree.putExtra("type", "xieyi");
			intentAgree.putExtra("id", 1);
			startActivityForResult(intentAgree, 4);
			break;
		// Clicks on the dialog's confirm button arrive here because showDiaLog registers this
		// activity as the button's listener.
		case R.id.btn:

			new Thread(new Runnable() {

				@Override
				public void run() {

					RegistService registSer = new RegistService();
					int code = registSer.getRegistTestCode(mobile.getText()
							.toString());
					Message msg = new Message();
					// Only a result above 1 counts as sent and restarts the countdown through code
					// 3; otherwise the bundle stays empty and handler reads code 0.
					if (code > 1) {
						msg.getData().putInt("code", 3);
					}
					handler.sendMessage(msg);

				}
			}).start();
			// Dismisses at once, before the request has finished.
			myDialog.dismiss();
			break;
		}
	}

	// 自定义对话框
	public void showDiaLog() {
		// Builds a new dialog on each call and keeps it in myDialog so that the R.id.btn branch of
		// onClick can dismiss it.
		View v = LayoutInflater.from(this).inflate(R.layout.custom_dialog, null);
		myDialog = new Dialog(context, R.style.Dialog);
		Button yes = (Button) v.findViewById(R.id.btn);
		yes.setOnClickListener(this);
		myDialog.setContentView(v);
		myDialog.show();
	}

	@Override
	public void run() {

		// Runs on the thread started from the regist branch, sending the number, the code and the
		// first password field. RegistService's integer result goes to handler unchanged, and
		// handleMessage maps it to a toast or to the login screen.
		RegistService registSer = new RegistService();
		int code = registSer.sendRegist(mobile.getText().toString(), test_code
				.getText().toString(), inputPass.getText().toString());
		Message msg = new Message();
		msg.getData().putInt("code", code);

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
