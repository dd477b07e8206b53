/*
 * Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), written from the app's
 * callers: registers the device, with no push server behind it.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class XGPushManager {

	/**
	 * Gives the device token through callback.onSuccess(token, 0) on the calling thread. The token
	 * is made at random on the first call and kept in the preferences file "xg_stub" (key "token").
	 */
	public static void registerPush(Context context, XGIOperateCallback callback) {
		String token;
		synchronized (XGPushManager.class) {
			SharedPreferences prefs = context.getSharedPreferences("xg_stub", Context.MODE_PRIVATE);
			token = prefs.getString("token", null);
			if (token == null) {
				token = UUID.randomUUID().toString().replace("-", "");
				prefs.edit().putString("token", token).commit();
			}
		}
		callback.onSuccess(token, 0);
	}
}
