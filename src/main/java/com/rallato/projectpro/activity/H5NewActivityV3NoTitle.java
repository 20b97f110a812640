/*
 * Hides the title bar of activity_h5 once the views exist; its own static navBackScript keeps the
 * script separate from H5NewActivityV3.navBackScript.
 */
package com.rallato.projectpro.activity;

import android.view.View;

import com.rallato.projectpro.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * H5NewActivityV3 without its title bar: the page draws its own.
 */
@EActivity(R.layout.activity_h5)
public class H5NewActivityV3NoTitle extends H5NewActivityV3 {

	public static String navBackScript = null;

	@AfterViews
	void hideTitle() {
		findViewById(R.id.titleBar).setVisibility(View.GONE);
	}

	@Override
	protected void setNavBackScript(String script) {
		navBackScript = script;
	}
}
