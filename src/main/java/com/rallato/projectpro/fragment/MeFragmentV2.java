package com.rallato.projectpro.fragment;

import com.fasterxml.jackson.databind.JsonNode;
import com.rallato.projectpro.R;
import com.rallato.projectpro.activity.MainActivityV2;
import com.rallato.projectpro.conf.option.HostPath;
import com.rallato.projectpro.custom.comm.okhttp.HttpPost;
import com.rallato.projectpro.utils.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;

/**
 * The "me" tab: the me page, and the check for a newer version of the app.
 */
@EFragment(R.layout.fragment_webview)
public class MeFragmentV2 extends BaseWebviewFragment {

	@AfterViews
	void afterViews() {
		tabIndex = MainActivityV2.TAB_INDEX_ME;
		url = HostPath.getYopHost() + "/me/index";
		initWebView();
	}

	/**
	 * Asks the server for the newest version ({succeed, data{versionName}}) and says whether this
	 * one is older.
	 */
	@Background
	public void checkUpdate() {
		String json = null;
		try {
			json = HttpPost.getInstance().getResponseString(HostPath.getYopHost() + "/app/version");
		} catch (Exception e) {
			e.printStackTrace();
		}
		afterCheckUpdate(json);
	}

	@UiThread
	void afterCheckUpdate(String json) {
		JsonNode rootNode = Utils.readTree(json);
		if (rootNode == null || !rootNode.path("succeed").asBoolean()) {
			showToast("检查更新失败");
			return;
		}
		String newest = rootNode.path("data").path("versionName").asText();
		showToast(newest.equals(Utils.getVersionName(getActivity())) ? "已是最新版本" : "发现新版本：" + newest);
	}
}
