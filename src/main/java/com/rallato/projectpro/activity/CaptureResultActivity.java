/*
 * Shows a scanned code and lets the signed-in user approve it. The confirm button runs qrLogin in
 * the background, which posts the code with the cached uid and token; afterQrLogin reads the
 * answer on the UI thread. On success the screen finishes with result 9; a failure only shows a
 * toast and leaves the screen open to retry, while rescanning finishes with 5.
 */
package com.rallato.projectpro.activity;

import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.rallato.projectpro.R;
import com.rallato.projectpro.conf.option.HostPath;
import com.rallato.projectpro.custom.comm.okhttp.HttpPost;
import com.rallato.projectpro.utils.CacheUtils;
import com.rallato.projectpro.utils.Utils;
import com.yxst.epic.yixin.data.dto.request.BaseRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.util.HashMap;

/**
 * Shows a scanned QR code. Confirming signs that code in with the user's token and returns 9;
 * scanning again returns 5.
 */
@EActivity(R.layout.activity_capture_result)
public class CaptureResultActivity extends BaseActivity {
	/**
	 * Result codes for the caller's onActivityResult.
	 */
	public static final int RESULT_QR_LOGIN_OK = 9;
	public static final int RESULT_SCAN_AGAIN = 5;

	@Extra
	String result;

	@ViewById
	TextView txtResult;

	@AfterViews
	void afterViews() {
		initTitle("扫码登录");
		txtResult.setText(result);
	}

	@Click(R.id.btnConfirm)
	void onConfirmClicked() {
		qrLogin();
	}

	@Click(R.id.btnRescan)
	void onRescanClicked() {
		setResult(RESULT_SCAN_AGAIN);
		finish();
	}

	@Background
	void qrLogin() {
		String json = null;
		try {
			BaseRequest baseRequest = CacheUtils.getBaseRequest(this);
			HashMap<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("code", result);
			paramMap.put("uid", baseRequest.Uid);
			paramMap.put("token", baseRequest.Token);
			json = HttpPost.getInstance().getResponseString(HostPath.getYopHost() + "/qrLogin", paramMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		afterQrLogin(json);
	}

	@UiThread
	void afterQrLogin(String json) {
		// A false or missing succeed shows msg, or the default text when msg is absent.
		JsonNode rootNode = Utils.readTree(json);
		if (rootNode == null) {
			showToast("网络连接错误！");
		} else if (rootNode.path("succeed").asBoolean()) {
			setResult(RESULT_QR_LOGIN_OK);
			finish();
		} else {
			showToast(rootNode.path("msg").asText("授权登录失败"));
		}
	}
}
