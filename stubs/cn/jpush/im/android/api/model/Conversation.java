// Stand-in for the JMessage SDK (not served here): a conversation and its title.
package cn.jpush.im.android.api.model;

public class Conversation {
	private final String title;

	public Conversation(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
