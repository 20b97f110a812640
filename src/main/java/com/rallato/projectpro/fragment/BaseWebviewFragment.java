package com.rallato.projectpro.fragment;

import android.graphics.Bitmap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fasterxml.jackson.databind.JsonNode;
import com.rallato.projectpro.R;
import com.rallato.projectpro.activity.H5NewActivityV3;
import com.rallato.projectpro.activity.MainActivityV2;
import com.rallato.projectpro.custom.model.CustomSwipeRefreshLayout;
import com.rallato.projectpro.utils.Utils;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * A main-screen tab that shows an H5 page (url) with the login cookie. The home tab shows its
 * loading look until the page has loaded. A page sets its tab's title bar by a title JSON
 * ({"title": ...}), which the main screen keeps per tab.
 */
@EFragment
public abstract class BaseWebviewFragment extends BaseFragment {

	protected int tabIndex = -1;
	protected String url;

	@ViewById
	protected CustomSwipeRefreshLayout swipeLayout;
	@ViewById
	protected RelativeLayout rltLoading;
	@ViewById
	protected ImageView imgLoading;
	@ViewById
	protected WebView webView;

	protected void initWebView() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(this, "app");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (tabIndex == MainActivityV2.TAB_INDEX_HOME && getMain() != null) {
					getMain().setHomeLoadingStype();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				swipeLayout.setRefreshing(false);
				swipeLayout.setVisibility(View.VISIBLE);
				rltLoading.setVisibility(View.GONE);
				if (tabIndex == MainActivityV2.TAB_INDEX_HOME && getMain() != null) {
					getMain().setHomeNormalStype();
				}
			}
		});
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				reloadWebview(true);
			}
		});
		H5NewActivityV3.setCookie(getActivity(), url, null);
		webView.loadUrl(url);
	}

	private MainActivityV2 getMain() {
		return getActivity() instanceof MainActivityV2 ? (MainActivityV2) getActivity() : null;
	}

	/**
	 * Loads the page again; showRefreshing shows the pull-down spinner meanwhile.
	 */
	public void reloadWebview(boolean showRefreshing) {
		if (webView != null) {
			swipeLayout.setRefreshing(showRefreshing);
			webView.reload();
		}
	}

	public void runJavascript(String script) {
		if (webView != null) {
			webView.evaluateJavascript(script, null);
		}
	}

	/**
	 * Puts the title of the title JSON in the main screen's title bar and keeps the JSON for the
	 * tab. The page calls it as app.initTitleBar(json).
	 */
	@JavascriptInterface
	public void initTitleBar(final String titleJson) {
		final JsonNode rootNode = Utils.readTree(titleJson);
		final MainActivityV2 main = getMain();
		if (rootNode != null && main != null) {
			main.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					main.titleJsonMap.put(tabIndex, titleJson);
					main.setTitle(rootNode.path("title").asText());
				}
			});
		}
	}
}
