/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), written from the app's callers: the
 * kind of service asked of UMServiceFactory.
 */
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
