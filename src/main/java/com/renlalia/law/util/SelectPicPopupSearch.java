/*
 * Search popup that opens LawFindActivity with the text the user typed.
 */
package com.renlalia.law.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.renlalia.law.LawFindActivity;
import com.renlalia.law.R;

/**
 * 搜索律师弹出框：搜索把输入的文字作为 "profession" 打开找律师界面；取消关闭
 */
public class SelectPicPopupSearch extends BottomPopup {
	public SelectPicPopupSearch(final Activity context) {
		super(context, R.layout.law_lawyer_search_popup_window);
		final EditText searchText = (EditText) view.findViewById(R.id.search_text);
		view.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, LawFindActivity.class);
				// The text is read at click time and is passed even when empty.
				intent.putExtra("profession", searchText.getText().toString());
				context.startActivity(intent);
				// dismiss runs after startActivity, so the popup is gone when the user comes back.
				dismiss();
			}
		});
	}
}
