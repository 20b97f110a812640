/*
 * Sends the find-password steps as form POSTs to the yop host plus a path and hands the outcome to
 * the caller's Handler, which Response.getResponse then reads. A step's arguments become form
 * fields by name, and each call gets its own thread, so the Handler's looper sees the answer, not
 * the caller.
 */
package com.rallato.projectpro.custom.comm.okhttp;

import android.os.Handler;

import com.rallato.projectpro.conf.option.HostPath;

import java.util.HashMap;

/**
 * The find-password requests. Each runs on its own thread and answers the handler with what
 * SUCCEED and the body, or FAILED and a message.
 */
public class Request {
	public static final int SUCCEED = 0;
	public static final int FAILED = -1;

	private static Request mInstance;

	public static synchronized Request getInstance() {
		if (mInstance == null) {
			mInstance = new Request();
		}
		return mInstance;
	}

	public void ifPhoneCodeExist(String phone, Handler handler) {
		post("/password/ifPhoneExist", handler, "phone", phone);
	}

	public void ifEmailCodeExist(String email, Handler handler) {
		post("/password/ifEmailExist", handler, "email", email);
	}

	public void sendValidateCodeByType(String emailOrMobile, String codeType, Handler handler) {
		post("/password/sendValidateCode", handler, "emailOrMobile", emailOrMobile, "codeType", codeType);
	}

	public void checkValidateCode(String code, String emailOrMobile, String uuid, Handler handler) {
		post("/password/checkValidateCode", handler, "code", code, "emailOrMobile", emailOrMobile, "uuid", uuid);
	}

	public void resetPassword(String emailOrMobile, String uuid, String code, String password, Handler handler) {
		post("/password/resetPassword", handler, "emailOrMobile", emailOrMobile, "uuid", uuid, "code", code,
				"password", password);
	}

	private void post(final String path, final Handler handler, String... keyValues) {
		final HashMap<String, String> params = new HashMap<String, String>();
		// keyValues alternate name and value, so resetPassword's eight strings give four fields;
		// an odd count throws here, on the caller's thread, before any thread starts.
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String json = HttpPost.getInstance().getResponseString(HostPath.getYopHost() + path, params);
					handler.obtainMessage(SUCCEED, json).sendToTarget();
				} catch (Exception e) {
					handler.obtainMessage(FAILED, "网络连接错误！").sendToTarget();
				}
			}
		}).start();
	}
}
