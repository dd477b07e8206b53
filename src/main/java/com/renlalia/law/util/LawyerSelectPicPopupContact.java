package com.renlalia.law.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.renlalia.law.R;

/**
 * 律师电话弹出框：phone 按钮显示律师的号码，点击交给 itemsOnClick，取消关闭
 */
public class LawyerSelectPicPopupContact extends PopupWindow {

	public LawyerSelectPicPopupContact(Activity context, View.OnClickListener itemsOnClick, String phone) {
		super(LayoutInflater.from(context).inflate(R.layout.law_me_contact_popup_window, null),
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		setBackgroundDrawable(new ColorDrawable(0));
		View view = getContentView();
		Button call = (Button) view.findViewById(R.id.phone);
		call.setText(phone);
		call.setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
