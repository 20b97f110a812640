// Stand-in for the JMessage SDK (not served here): single or group conversations.
package cn.jpush.im.android.api.enums;

public enum ConversationType {
	single, group
}
