/*
 * Shows the bound mobile number and, after the user confirms in a dialog that data for the old
 * number will be cleared, opens the screen for entering a new number. A RESULT_OK from that flow
 * is passed back by finishing this screen with RESULT_OK too.
 */
package com.renlalia.law;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class LawMeUpdatePhoneNumberActivity extends ActivitySupport implements View.OnClickListener {
	private Button layout;
	private TextView number;
	private TextView back;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.law_me_update_phone_number);
		initValue();
	}
	
	private void initValue() {
		layout = (Button) findViewById(R.id.udpate_phone);
		layout.setOnClickListener(this);
		number = (TextView) findViewById(R.id.number);
		number.setText(MOBILE);
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		System.out.println(v.getId()==R.id.udpate_phone);
		if(v.getId() == R.id.udpate_phone){
			showDialog();
		}
		if(v.getId()==R.id.back){
			setResult(1);
			finish();
		}
	}
	
	private void showDialog() {
		AlertDialog.Builder  adb = new AlertDialog.Builder(this);
		adb.setTitle("修改绑定的手机号码？");
		adb.setMessage("修改绑定的手机号码后，原手机号码的数据将被清空。");
		adb.setPositiveButton("修改", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(LawMeUpdatePhoneNumberActivity.this,LawMeUpdatePhoneNumberMainActivity.class);
				// Started for a result so that completing the change can close this screen as
				// well.
				startActivityForResult(intent, 1);
			}
		});
		// The cancel button only closes the dialog and leaves the screen as it was.
		adb.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		adb.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as the 1 that back returns, keeps this screen
		// open.
		if(resultCode == RESULT_OK){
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
}
