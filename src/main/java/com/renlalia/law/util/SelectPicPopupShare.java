package com.renlalia.law.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.renlalia.law.R;

/**
 * 告诉好友弹出框：每个分享目标都把分享文字交给系统的分享选择器；取消关闭
 * 包着 PopupWindow 而不继承它：调用方的 showAtLocation(findViewById(..), ..) 遇到继承来的 showAtLocation(IBinder, ..) 会有歧义
 */
public class SelectPicPopupShare {
	private PopupWindow window;

	public SelectPicPopupShare(final Activity context) {
		View view = LayoutInflater.from(context).inflate(R.layout.law_me_share_popup_window, null);
		window = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(0));
		View.OnClickListener share = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.software_download) + context.getString(R.string.wl_uri));
				context.startActivity(Intent.createChooser(intent, context.getString(R.string.me_talk_friend)));
				window.dismiss();
			}
		};
		view.findViewById(R.id.weixin).setOnClickListener(share);
		view.findViewById(R.id.weibo).setOnClickListener(share);
		view.findViewById(R.id.qq).setOnClickListener(share);
		view.findViewById(R.id.sms).setOnClickListener(share);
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
