// Stand-in for the JMessage SDK (not served here): an IM message, its conversation kind and
// content kind.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;

public class Message {
	private final ConversationType targetType;
	private final ContentType contentType;

	public Message(ConversationType targetType, ContentType contentType) {
		this.targetType = targetType;
		this.contentType = contentType;
	}

	public ConversationType getTargetType() {
		return targetType;
	}

	public ContentType getContentType() {
		return contentType;
	}
}
