package com.rallato.projectpro.activity;

import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rallato.projectpro.R;
import com.rallato.projectpro.custom.comm.model.Param;
import com.rallato.projectpro.utils.CacheUtils;
import com.yxst.epic.yixin.data.dto.request.BaseRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows an H5 page (extra url) with the login cookie and any extra cookies (extra cookie). The
 * page may call app.navBack(script): the screen closes and the main screen runs the script.
 */
@EActivity(R.layout.activity_h5)
public class H5NewActivityV3 extends BaseActivity {

	public static String navBackScript = null;

	@Extra
	String url;
	@Extra
	ArrayList<Param> cookie;

	@ViewById
	WebView webView;

	@AfterViews
	void afterViews() {
		initTitle("");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(this, "app");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				if (txtTitle != null) {
					txtTitle.setText(view.getTitle());
				}
			}
		});
		setCookie(this, url, cookie);
		webView.loadUrl(url);
	}

	/**
	 * Sets uid and token of the signed-in user, then the extra cookies, for the page's address.
	 */
	public static void setCookie(android.content.Context context, String url, List<Param> cookies) {
		CookieManager cookieManager = CookieManager.getInstance();
		BaseRequest baseRequest = CacheUtils.getBaseRequest(context);
		cookieManager.setCookie(url, "uid=" + baseRequest.Uid);
		cookieManager.setCookie(url, "token=" + baseRequest.Token);
		if (cookies != null) {
			for (Param param : cookies) {
				cookieManager.setCookie(url, param.name + "=" + param.value);
			}
		}
	}

	@JavascriptInterface
	public void navBack(String script) {
		setNavBackScript(script);
		finish();
	}

	protected void setNavBackScript(String script) {
		navBackScript = script;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
