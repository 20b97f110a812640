// Stand-in for the JMessage (JPush IM) SDK, which no registry here serves: the members the app
// calls, answering as a reachable IM service with no messages. Any user name and password sign
// in; the callbacks given are called at once.
package cn.jpush.im.android.api;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

public class JMessageClient {
	private static UserInfo myInfo;
	private static Intent notificationClickIntent;

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context, boolean roaming) {
	}

	public static void registerEventReceiver(Object receiver) {
	}

	public static void unRegisterEventReceiver(Object receiver) {
	}

	public static void login(String userName, String password, BasicCallback callback) {
		myInfo = new UserInfo();
		myInfo.setNickname(userName);
		callback.gotResult(0, "Success");
	}

	public static void register(String userName, String password, BasicCallback callback) {
		callback.gotResult(0, "Success");
	}

	public static UserInfo getMyInfo() {
		return myInfo;
	}

	public static void updateMyInfo(UserInfo.Field field, UserInfo info, BasicCallback callback) {
		myInfo = info;
		callback.gotResult(0, "Success");
	}

	public static void updateUserAvatar(File avatar, BasicCallback callback) {
		callback.gotResult(avatar.exists() ? 0 : 1, avatar.exists() ? "Success" : "no such file");
	}

	public static int getAllUnReadMsgCount() {
		return 0;
	}

	public static List<Conversation> getConversationList() {
		return new ArrayList<Conversation>();
	}

	public static void setNotificationClickIntent(Intent intent) {
		notificationClickIntent = intent;
	}
}
