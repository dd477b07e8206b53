/*
 * Prompt shown when a login is needed; its login button opens LoginActivity and then closes the
 * popup.
 */
package com.renlalia.law.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.renlalia.law.LoginActivity;
import com.renlalia.law.R;

/**
 * 未登录提示弹出框：立即登录打开登录界面，设置了 IntentExtra 时把它给出的问题放进 "ask_question"；取消关闭
 */
public class SelectPicPopupNoLogin extends BottomPopup {
	private IntentExtra intentExtra;

	public SelectPicPopupNoLogin(final Activity context) {
		super(context, R.layout.law_no_login_popup_window);
		view.findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, LoginActivity.class);
				// intentExtra is read at click time, so setIntentExtra may be called any time
				// before the click; without it no extra is added.
				if (intentExtra != null) {
					intent.putExtra("ask_question", intentExtra.OnClick());
				}
				context.startActivity(intent);
				dismiss();
			}
		});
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
