package com.renlalia.law.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.renlalia.law.R;

/**
 * 客服电话弹出框：phone 按钮（显示客服电话）交给 itemsOnClick，取消关闭
 */
public class SelectPicPopupContact extends PopupWindow {

	public SelectPicPopupContact(Activity context, View.OnClickListener itemsOnClick) {
		super(LayoutInflater.from(context).inflate(R.layout.law_me_contact_popup_window, null),
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		setBackgroundDrawable(new ColorDrawable(0));
		View view = getContentView();
		view.findViewById(R.id.phone).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
