/*
 * Builds the photo bottom popup and gives the take-photo and pick-photo buttons the caller's
 * listener, which has to tell them apart by the clicked view's id.
 */
package com.renlalia.law.util;

import android.app.Activity;
import android.view.View;

import com.renlalia.law.R;

/**
 * 发送图片的底部弹出框：拍照、从相册选择交给 itemsOnClick，取消关闭
 */
public class SelectPicPopupWindow extends BottomPopup {
	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context, R.layout.popup_window);
		view.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
	}
}
