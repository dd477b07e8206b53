/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), written from the app's callers: hands
 * out the share service.
 */
package com.umeng.socialize.controller;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		return new UMSocialService();
	}
}
