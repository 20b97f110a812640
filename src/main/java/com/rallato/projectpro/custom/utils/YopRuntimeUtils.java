package com.rallato.projectpro.custom.utils;

import com.rallato.projectpro.conf.LaunchConf;

/**
 * Runtime settings of the main screen: its tabs in order, the push channel and domain, QR
 * sign-in, and the path of the offline web resources (empty once the app has been exited).
 */
public class YopRuntimeUtils {
	public static final String DEFAULT_OFF_RES_WEB_PATH = "file:///android_asset/web";

	private static String offResWebPath = DEFAULT_OFF_RES_WEB_PATH;

	public static String mainTab() {
		return "home,chat,contact,find,me";
	}

	public static int pushChannel() {
		return LaunchConf.PUSH_CHANNEL;
	}

	public static String pushEvnDomain() {
		return LaunchConf.PUSH_ENV_DOMAIN;
	}

	public static boolean qrLogin() {
		return true;
	}

	public static String offResWebPath() {
		return offResWebPath;
	}

	public static void offResWebPath(String path) {
		offResWebPath = path;
	}
}
