/*
 * Jackson parsing that turns any failure into null, a short toast, and the app's version name,
 * which is empty when it cannot be read.
 */
package com.rallato.projectpro.utils;

import android.content.Context;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

public class Utils {
	private static final ObjectMapper MAPPER = new ObjectMapper();

	/**
	 * Returns null for text that is not JSON.
	 */
	public static JsonNode readTree(String json) {
		// Any parse failure ends in null, which afterCheckUpdate in MeFragmentV2 reports as a
		// failed check.
		try {
			return MAPPER.readTree(json);
		} catch (Exception e) {
			return null;
		}
	}

	public static <T> T readValue(String json, Class<T> type) {
		try {
			// Also null when the JSON does not map onto type.
			return MAPPER.readValue(json, type);
		} catch (Exception e) {
			return null;
		}
	}

	public static void showToastShort(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// Empty rather than null, so callers can call equals on the result.
			return "";
		}
	}
}
