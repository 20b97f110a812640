package com.rallato.projectpro.conf.option;

/**
 * Server addresses. The host and ports are settings (system properties projectpro.host,
 * projectpro.yopPort and projectpro.appPort), so a run can point them at a local server.
 */
public class HostPath {

	public static String getHost() {
		return System.getProperty("projectpro.host", "http://yop.rallato.example");
	}

	public static String getYopPort() {
		return System.getProperty("projectpro.yopPort", "8080");
	}

	public static String getAppPort() {
		return System.getProperty("projectpro.appPort", "8080");
	}

	public static String getYopHost() {
		return getHost() + ":" + getYopPort() + "/yop";
	}
}
