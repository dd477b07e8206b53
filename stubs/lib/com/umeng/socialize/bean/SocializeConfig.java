/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), written from the app's callers: the
 * share configuration.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	/** No SSO platform is set up here, so no request code has a handler. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
