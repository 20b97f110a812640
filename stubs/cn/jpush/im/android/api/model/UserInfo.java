// Stand-in for the JMessage SDK (not served here): the signed-in IM user.
package cn.jpush.im.android.api.model;

public class UserInfo {
	public enum Field {
		nickname
	}

	private String nickname;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
