/*
 * Writes to logcat at info level under one tag; showMap logs each entry as its own key=value line.
 */
package com.rallato.projectpro.custom.utils;

import android.util.Log;

import java.util.Map;

public class LogUtils {
	private static final String TAG = "projectpro";

	public static void showI(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void showMap(Map<?, ?> map) {
		for (Map.Entry<?, ?> entry : map.entrySet()) {
			showI(entry.getKey() + "=" + entry.getValue());
		}
	}
}
