/*
 * Builds the invite-friends bottom popup and points all four share buttons at one listener, so
 * each sends the same plain-text message through the system chooser instead of straight to the
 * named app, then closes the popup.
 */
package com.renlalia.law.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.renlalia.law.R;

/**
 * 告诉好友弹出框：每个分享目标都把分享文字交给系统的分享选择器；取消关闭
 */
public class SelectPicPopupShare extends BottomPopup {
	public SelectPicPopupShare(final Activity context) {
		super(context, R.layout.law_me_share_popup_window);
		View.OnClickListener share = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				// The message is the download wording followed directly by the app link string,
				// with nothing between them.
				intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.software_download) + context.getString(R.string.wl_uri));
				context.startActivity(Intent.createChooser(intent, context.getString(R.string.me_talk_friend)));
				dismiss();
			}
		};
		view.findViewById(R.id.weixin).setOnClickListener(share);
		view.findViewById(R.id.weibo).setOnClickListener(share);
		view.findViewById(R.id.qq).setOnClickListener(share);
		view.findViewById(R.id.sms).setOnClickListener(share);
	}
}
