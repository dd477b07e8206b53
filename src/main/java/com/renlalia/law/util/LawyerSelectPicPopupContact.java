/*
 * Contact popup for one lawyer: the phone button shows the given number, and its clicks go to
 * itemsOnClick, which decides what happens.
 */
package com.renlalia.law.util;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.renlalia.law.R;

/**
 * 律师电话弹出框：phone 按钮显示律师的号码，点击交给 itemsOnClick，取消关闭
 */
public class LawyerSelectPicPopupContact extends BottomPopup {
	public LawyerSelectPicPopupContact(Activity context, View.OnClickListener itemsOnClick, String phone) {
		super(context, R.layout.law_me_contact_popup_window);
		Button call = (Button) view.findViewById(R.id.phone);
		call.setText(phone);
		call.setOnClickListener(itemsOnClick);
	}
}
