package com.renlalia.law.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.renlalia.law.LoginActivity;
import com.renlalia.law.R;

/**
 * 未登录提示弹出框：立即登录打开登录界面，设置了 IntentExtra 时把它给出的问题放进 "ask_question"；取消关闭
 * 包着 PopupWindow 而不继承它：调用方的 showAtLocation(findViewById(..), ..) 遇到继承来的 showAtLocation(IBinder, ..) 会有歧义
 */
public class SelectPicPopupNoLogin {
	private PopupWindow window;
	private IntentExtra intentExtra;

	public SelectPicPopupNoLogin(final Activity context) {
		View view = LayoutInflater.from(context).inflate(R.layout.law_no_login_popup_window, null);
		window = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(0));
		view.findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, LoginActivity.class);
				if (intentExtra != null) {
					intent.putExtra("ask_question", intentExtra.OnClick());
				}
				context.startActivity(intent);
				window.dismiss();
			}
		});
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

	public void setIntentExtra(IntentExtra intentExtra) {
		this.intentExtra = intentExtra;
	}

	/**
	 * 登录后要继续提交的问题
	 */
	public interface IntentExtra {
		String OnClick();
	}
}
