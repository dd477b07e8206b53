/*
 * Shows and closes one shared progress dialog. Both calls post to the main thread's handler, so
 * worker threads may call them, and they run in the order they were posted.
 */
package com.renlalia.law.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 调试开关和服务调用时的进度框
 */
public class AppOperUtils {
	public static boolean debugger = true;
	private static ProgressDialog busiDialog;
	private static Handler handler = new Handler(Looper.getMainLooper());

	public static void showBusiDialog(final Context ctx, final String msg, final int dialogStyle) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				busiDialog = new ProgressDialog(ctx);
				busiDialog.setProgressStyle(dialogStyle);
				busiDialog.setMessage(msg);
				busiDialog.show();
			}
		});
	}

	public static void closeBusiDialog() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The null check makes a close with no earlier show, or a second close, do
				// nothing.
				if (busiDialog != null) {
					busiDialog.dismiss();
					busiDialog = null;
				}
			}
		});
	}
}
