/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), written from the app's callers: the
 * share service, of which the app only reads the configuration.
 */
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SocializeConfig;

public class UMSocialService {
	private final SocializeConfig config = new SocializeConfig();

	public SocializeConfig getConfig() {
		return config;
	}
}
