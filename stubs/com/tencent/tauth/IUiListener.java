// Stand-in for the Tencent QQ open SDK (not served here): the listener of a QQ sign-in.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object value);

	void onError(UiError error);

	void onCancel();
}
