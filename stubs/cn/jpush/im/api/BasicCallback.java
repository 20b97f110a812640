// Stand-in for the JMessage SDK (not served here): the callback of its calls, 0 meaning success.
package cn.jpush.im.api;

public abstract class BasicCallback {
	public abstract void gotResult(int responseCode, String responseMessage);
}
