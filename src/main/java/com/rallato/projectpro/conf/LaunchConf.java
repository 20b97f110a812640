package com.rallato.projectpro.conf;

/**
 * Launch settings. getEnvConf overwrites the upload, protocol and push values in experience mode;
 * exitExperience puts the defaults back.
 */
public class LaunchConf {

	public static final String DEFAULT_HTTP_REQ_TYPE = "http";
	public static final int DEFAULT_PUSH_CHANNEL = 2;
	public static final String DEFAULT_PUSH_ENV_DOMAIN = "prod";

	/** 1: the launcher badge follows the unread counts */
	public static int BADGE_ENABLE = 1;
	/** 1: back on the home tab exits at once, else a second press is needed */
	public static int ENTER_EXIT_MODE = 0;

	public static String UPLOAD_URL = null;
	public static String HTTP_REQ_TYPE = DEFAULT_HTTP_REQ_TYPE;
	public static int PUSH_CHANNEL = DEFAULT_PUSH_CHANNEL;
	public static String PUSH_ENV_DOMAIN = DEFAULT_PUSH_ENV_DOMAIN;

	public static boolean isExperience = false;

	public static void setExperience() {
		isExperience = true;
	}

	public static void exitExperience() {
		isExperience = false;
		UPLOAD_URL = null;
		HTTP_REQ_TYPE = DEFAULT_HTTP_REQ_TYPE;
		PUSH_CHANNEL = DEFAULT_PUSH_CHANNEL;
		PUSH_ENV_DOMAIN = DEFAULT_PUSH_ENV_DOMAIN;
	}
}
