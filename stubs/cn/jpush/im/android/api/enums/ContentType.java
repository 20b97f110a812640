// Stand-in for the JMessage SDK (not served here): the kinds of message content.
package cn.jpush.im.android.api.enums;

public enum ContentType {
	text, image, voice, eventNotification
}
