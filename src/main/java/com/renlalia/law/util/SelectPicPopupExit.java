/*
 * Logout popup: the exitLogin click goes to itemsOnClick, and the popup does not close itself
 * after it.
 */
package com.renlalia.law.util;

import android.app.Activity;
import android.view.View;

import com.renlalia.law.R;

/**
 * 退出登录弹出框：exitLogin 交给 itemsOnClick，取消关闭
 */
public class SelectPicPopupExit extends BottomPopup {
	public SelectPicPopupExit(Activity context, View.OnClickListener itemsOnClick) {
		super(context, R.layout.law_me_exitlogin_popup_window);
		view.findViewById(R.id.exitLogin).setOnClickListener(itemsOnClick);
	}
}
