package com.rallato.projectpro.custom.comm.okhttp;

import android.os.Message;

import com.rallato.projectpro.fragment.BaseFragment;
import com.rallato.projectpro.utils.Utils;

import java.util.HashMap;

/**
 * Reads an answer of Request: the map of {succeed, data, msg} when the server did what was
 * asked, else null after showing why on the fragment.
 */
public class Response {
	private static Response mInstance;

	public static synchronized Response getInstance() {
		if (mInstance == null) {
			mInstance = new Response();
		}
		return mInstance;
	}

	public HashMap<String, Object> getResponse(Message msg, BaseFragment fragment) {
		if (msg.what != Request.SUCCEED) {
			fragment.showToast(String.valueOf(msg.obj));
			return null;
		}
		@SuppressWarnings("unchecked")
		HashMap<String, Object> map = Utils.readValue((String) msg.obj, HashMap.class);
		if (map == null) {
			fragment.showToast("数据解析错误！");
			return null;
		}
		if (!Boolean.TRUE.equals(map.get("succeed"))) {
			fragment.showToast(String.valueOf(map.get("msg")));
			return null;
		}
		return map;
	}
}
