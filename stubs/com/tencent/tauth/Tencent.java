// Stand-in for the Tencent QQ open SDK, which no registry here serves. QQ sign-in is not rebuilt:
// login and handleResultData answer as a user who cancels would.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Tencent {
	private String openId;
	private String accessToken;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		listener.onCancel();
		return 0;
	}

	public static boolean handleResultData(Intent data, IUiListener listener) {
		listener.onCancel();
		return true;
	}
}
