// Stand-in for the JPush Android SDK, which no registry here serves: the members the app calls,
// answering as a reachable push service that has nothing to deliver.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static String getRegistrationID(Context context) {
		return "local-" + context.getPackageName();
	}

	public static void setAlias(Context context, int sequence, String alias) {
	}
}
