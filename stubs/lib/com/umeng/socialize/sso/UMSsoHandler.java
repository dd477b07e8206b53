/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), written from the app's callers: a
 * platform's single-sign-on handler, given the result of its authorization screen.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

	public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
