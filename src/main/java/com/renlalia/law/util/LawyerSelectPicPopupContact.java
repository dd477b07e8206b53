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
 * 包着 PopupWindow 而不继承它：调用方的 showAtLocation(findViewById(..), ..) 遇到继承来的 showAtLocation(IBinder, ..) 会有歧义
 */
public class LawyerSelectPicPopupContact {
	private PopupWindow window;

	public LawyerSelectPicPopupContact(Activity context, View.OnClickListener itemsOnClick, String phone) {
		View view = LayoutInflater.from(context).inflate(R.layout.law_me_contact_popup_window, null);
		window = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(0));
		Button call = (Button) view.findViewById(R.id.phone);
		call.setText(phone);
		call.setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		window.showAtLocation(parent, gravity, x, y);
	}

	public void dismiss() {
		window.dismiss();
	}
}
