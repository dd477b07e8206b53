/*
 * Shows the signed-in account's user id and mobile number and leads to three actions: changing the
 * phone number, changing the password after re-entering the old one in a dialog, and logging out
 * from a bottom popup. All clicks land in onClick, whose btn, btn_no and exitLogin cases use the
 * myDialog, pass and exit fields that showDiaLog and showAlert set. When a child screen reports
 * RESULT_OK, this screen also finishes with RESULT_OK, so the result passes back up the chain.
 */
package com.renlalia.law;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlalia.law.service.WebServ;
import com.renlalia.law.service.WebService;
import com.renlalia.law.service.WebServiceCallResult;
import com.renlalia.law.util.SelectPicPopupExit;

public class LawMePersonInformationActivity extends ActivitySupport implements
		View.OnClickListener {
	private TextView back;
	private TextView number, number_phone;
	private RelativeLayout exit_login;
	private SelectPicPopupExit exit;
	private RelativeLayout update_pass;
	private EditText pass;
	private Dialog myDialog;
	private RelativeLayout phone_number;
	private Dialog dialog;
	private RelativeLayout email_layout;
	private TextView email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.law_me_user);
		initValue();
	}

	private void initValue() {
		number = (TextView) findViewById(R.id.number);
		number_phone = (TextView) findViewById(R.id.number_phone);
		// Both values are read once when the screen is built, so a later change appears only when
		// the screen is created again.
		number.setText(loginConfig.getUserid());
		number_phone.setText(MOBILE);
		phone_number = (RelativeLayout) findViewById(R.id.phone_number);
		update_pass = (RelativeLayout) findViewById(R.id.update_pass);
		exit_login = (RelativeLayout) findViewById(R.id.exit_login);
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		phone_number.setOnClickListener(this);
		update_pass.setOnClickListener(this);
		exit_login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back:
			// Back returns 2 instead of RESULT_OK, so the caller can tell a plain exit from a
			// completed change or a logout.
			setResult(2);
			finish();
			break;
		case R.id.exit_login:
			showAlert();
			break;
		case R.id.update_pass:
			showDiaLog();
			break;
		case R.id.phone_number:
			intent.setClass(this,LawMeUpdatePhoneNumberActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.btn:
			// The typed text must exactly match the password kept in the login config to open the
			// change screen. The dialog closes either way, so after a wrong entry the user must
			// open it again.
			if (loginConfig.getPassWord().equals(pass.getText().toString())) {
				intent.setClass(this, LawMeUpdatePassActivity.class);
				startActivityForResult(intent, 2);
			} else {
				showToast("原密码输入错误");
			}
			myDialog.dismiss();
			break;
		// The progress dialog is shown and the logout request is started before this activity
		// finishes. The handler in loginOut dismisses the dialog when the reply arrives, or
		// onDestroy when the screen goes first.
		case R.id.exitLogin: 
			dialog = getProgressDialog();
		    dialog.setTitle(getString(R.string.exit_loading));
			dialog.show();
			loginOut();
			setResult(RESULT_OK);
			exit.dismiss();
			finish();
			break;

		case R.id.btn_no:
			myDialog.dismiss();
			break;
		default:
			break;
		}
	}

	public void loginOut() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				WebServiceCallResult result = WebServ.getResultFromMsg(msg);
				// Only a reply with state 0 shows a toast: content "1" means success and anything
				// else means failure. The progress dialog is dismissed whatever the state.
				if (result.getState() == 0) {
					if (result.getStrContent().equals("1")) {
						showToast("退出成功");
					} else {
						showToast("退出失败");
					}
				}

				if (dialog != null) {
					dialog.dismiss();
				}
			}
		};
		try {
			WebService.isLoginOut(handler, loginConfig.getAuthtoken(), this, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void showAlert() {
		// Each tap builds a new popup and keeps it in exit so that the exitLogin case can dismiss
		// it.
		exit = new SelectPicPopupExit(this, this);
		//显示窗口  
	    exit.showAtLocation(this.findViewById(R.id.layout),   
	            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置  
	}

	private void showDiaLog() {
		View v = LayoutInflater.from(this).inflate(R.layout.update_pass_dialog,
				null);
		// Each call replaces myDialog and pass, so the btn case always checks the field of the
		// dialog now on screen.
		myDialog = new Dialog(context, R.style.Dialog);
		pass = (EditText) v.findViewById(R.id.pass);
		Button yes = (Button) v.findViewById(R.id.btn);
		yes.setOnClickListener(this);
		Button no = (Button) v.findViewById(R.id.btn_no);
		no.setOnClickListener(this);
		myDialog.setContentView(v);
		myDialog.show();
		// 自动弹出键盘
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(pass, 0);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked: RESULT_OK from either the phone flow or the password
		// flow closes this screen with RESULT_OK. Any other result leaves it open.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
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

	@Override
	protected void onDestroy() {
		// The logout case calls finish right after starting the request, so this dismissal stops
		// the progress dialog from outliving the window.
		if (dialog != null) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

}
