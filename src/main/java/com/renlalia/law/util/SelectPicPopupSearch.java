package com.renlalia.law.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.renlalia.law.LawFindActivity;
import com.renlalia.law.R;

/**
 * 搜索律师弹出框：搜索把输入的文字作为 "profession" 打开找律师界面；取消关闭
 * 包着 PopupWindow 而不继承它：调用方的 showAtLocation(findViewById(..), ..) 遇到继承来的 showAtLocation(IBinder, ..) 会有歧义
 */
public class SelectPicPopupSearch {
	private PopupWindow window;

	public SelectPicPopupSearch(final Activity context) {
		View view = LayoutInflater.from(context).inflate(R.layout.law_lawyer_search_popup_window, null);
		window = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(0));
		final EditText searchText = (EditText) view.findViewById(R.id.search_text);
		view.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, LawFindActivity.class);
				intent.putExtra("profession", searchText.getText().toString());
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
}
