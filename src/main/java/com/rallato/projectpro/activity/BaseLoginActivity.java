/*
 * Signs a user in off the main thread: doLogin posts the name and password from a new thread and
 * hands the raw answer, or null on an exception, to afterLogin on the UI thread. afterLogin stores
 * the returned fields in LoginPrefs, sets up the cache and opens the main screen; on failure
 * onError closes the progress dialog, shows a toast and tells the handler from setOnErrHandler, if
 * one is set.
 */
package com.rallato.projectpro.activity;

import android.os.Handler;

import com.fasterxml.jackson.databind.JsonNode;
import com.rallato.projectpro.conf.option.HostPath;
import com.rallato.projectpro.custom.comm.okhttp.HttpPost;
import com.rallato.projectpro.utils.CacheUtils;
import com.rallato.projectpro.utils.Utils;

import java.util.HashMap;

/**
 * Signs in: posts the user name and password to the login endpoint, keeps the answer in
 * LoginPrefs and opens the main screen; a refusal shows the server's message and tells the
 * error handler.
 */
public class BaseLoginActivity extends BaseActivityNoTitle {

	protected boolean isAutoLogin = false;
	private Handler onErrHandler;

	public void setOnErrHandler(Handler handler) {
		this.onErrHandler = handler;
	}

	/**
	 * A plain thread, because network calls are not allowed on the UI thread; any exception leaves
	 * json null.
	 */
	public void doLogin(final String userName, final String password) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String json = null;
				try {
					HashMap<String, String> paramMap = new HashMap<String, String>();
					paramMap.put("userName", userName);
					paramMap.put("password", password);
					json = HttpPost.getInstance().getResponseString(HostPath.getYopHost() + "/login", paramMap);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final String answer = json;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						afterLogin(userName, password, answer);
					}
				});
			}
		}).start();
	}

	private void afterLogin(String userName, String password, String json) {
		JsonNode rootNode = Utils.readTree(json);
		// A null root is taken as a network error, and a false or missing succeed as a refusal,
		// showing msg or the default text.
		if (rootNode == null) {
			onError("网络连接错误！");
		} else if (!rootNode.path("succeed").asBoolean()) {
			onError(rootNode.path("msg").asText("登录失败"));
		} else {
			dismissProgressDialog();
			JsonNode data = rootNode.path("data");
			// The password is stored along with the server's fields; a field missing from data is
			// stored as "", since path() on a missing node gives a node whose asText() is "".
			loginPrefs.edit().userName().put(userName).password().put(password)
					.uid().put(data.path("uid").asText())
					.token().put(data.path("token").asText())
					.nickName().put(data.path("nickName").asText())
					.avatar().put(data.path("avatar").asText())
					.currentCompanyId().put(data.path("companyId").asText())
					.apply();
			CacheUtils.init(this);
			MainActivityV2_.intent(this).start();
			finish();
		}
	}

	public void onError(String msg) {
		dismissProgressDialog();
		showToast(msg);
		if (onErrHandler != null) {
			onErrHandler.sendEmptyMessage(0);
		}
	}
}
