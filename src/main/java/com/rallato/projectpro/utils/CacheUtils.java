package com.rallato.projectpro.utils;

import android.content.Context;

import com.rallato.projectpro.preference.LoginPrefs_;
import com.yxst.epic.yixin.data.dto.request.BaseRequest;

/**
 * The signed-in user's request base (uid and token), read from LoginPrefs by init, which runs
 * again after each sign-in.
 */
public class CacheUtils {
	private static BaseRequest baseRequest;

	public static void init(Context context) {
		LoginPrefs_ loginPrefs = new LoginPrefs_(context);
		baseRequest = new BaseRequest();
		baseRequest.Uid = loginPrefs.uid().get();
		baseRequest.Token = loginPrefs.token().get();
	}

	public static BaseRequest getBaseRequest(Context context) {
		if (baseRequest == null) {
			init(context);
		}
		return baseRequest;
	}
}
