/*
 * Web view tab for the find page: after views are bound it sets its tab index and page URL, then
 * starts the web view.
 */
package com.rallato.projectpro.fragment;

import com.rallato.projectpro.R;
import com.rallato.projectpro.activity.MainActivityV2;
import com.rallato.projectpro.conf.option.HostPath;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_webview)
public class FindFragmentV2 extends BaseWebviewFragment {
	
	/**
	 * Static, so one flag is shared by every instance and can be read without one.
	 */
	public static boolean needRefresh=false;
	
	@AfterViews
	void afterViews(){
		tabIndex=MainActivityV2.TAB_INDEX_FIND;
		url=HostPath.getYopHost()+"/discovery/index";
		initWebView();
	}

		
}
