package com.rallato.projectpro.jpush;

import android.content.Context;

import com.rallato.projectpro.preference.LoginPrefs_;

import cn.jpush.android.api.JPushInterface;

public class JPushUtil {
	private static int sequence = 0;

	/**
	 * Sets the device's JPush alias and keeps it in LoginPrefs, so the same user is not set again.
	 */
	public static void setAlias(Context context, String alias) {
		JPushInterface.setAlias(context, ++sequence, alias);
		new LoginPrefs_(context).JPushAlias().put(alias);
	}
}
