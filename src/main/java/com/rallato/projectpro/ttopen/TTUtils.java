package com.rallato.projectpro.ttopen;

import android.app.Activity;
import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * QQ sign-in through the Tencent open SDK, reusing a kept openid and token while they last.
 */
public class TTUtils {
	public static final String APP_ID = "QQ_APP_ID";

	private final Tencent tencent;

	public TTUtils(Context context, String openid, String accessToken, long expiresIn) {
		tencent = Tencent.createInstance(APP_ID, context.getApplicationContext());
		if (openid != null && !openid.isEmpty() && expiresIn > 0) {
			tencent.setOpenId(openid);
			tencent.setAccessToken(accessToken, String.valueOf(expiresIn));
		}
	}

	public void login(Activity activity, IUiListener listener) {
		tencent.login(activity, "all", listener);
	}
}
