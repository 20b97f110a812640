package io.jchat.android.chatting.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The IM settings of the chat module: the name and password it registered with.
 */
public class SharePreferenceManager {
	private static SharedPreferences sp;

	public static void init(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static void setRegisterName(String name) {
		sp.edit().putString("register_name", name).apply();
	}

	public static void setRegistePass(String pass) {
		sp.edit().putString("register_pass", pass).apply();
	}
}
