/*
 * Base for the bottom popups: a subclass passes its layout and connects its own buttons through
 * view.
 */
package com.renlalia.law.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.renlalia.law.R;

/**
 * 底部弹出框的共同部分：按 layout 建一个占满宽度、可获得焦点的 PopupWindow，btn_cancel 关闭它；子类给 view 里的按钮接上点击。
 * 包着 PopupWindow 而不继承它：调用方的 showAtLocation(findViewById(..), ..) 遇到继承来的 showAtLocation(IBinder, ..) 会有歧义
 */
public abstract class BottomPopup {
	protected View view;
	private PopupWindow window;

	protected BottomPopup(Activity context, int layout) {
		view = LayoutInflater.from(context).inflate(layout, null);
		// The last argument makes the window focusable, which an EditText in the layout needs to
		// get keyboard input.
		window = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		// A transparent background, so only the inflated layout is visible.
		window.setBackgroundDrawable(new ColorDrawable(0));
		// Every layout given here must contain btn_cancel; otherwise findViewById returns null and
		// this line throws.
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
