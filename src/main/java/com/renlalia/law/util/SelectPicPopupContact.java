/*
 * Contact popup on the same layout as LawyerSelectPicPopupContact, but it keeps the phone button's
 * text from the layout and only sends that button's clicks to itemsOnClick.
 */
package com.renlalia.law.util;

import android.app.Activity;
import android.view.View;

import com.renlalia.law.R;

/**
 * 客服电话弹出框：phone 按钮（显示客服电话）交给 itemsOnClick，取消关闭
 */
public class SelectPicPopupContact extends BottomPopup {
	public SelectPicPopupContact(Activity context, View.OnClickListener itemsOnClick) {
		super(context, R.layout.law_me_contact_popup_window);
		view.findViewById(R.id.phone).setOnClickListener(itemsOnClick);
	}
}
