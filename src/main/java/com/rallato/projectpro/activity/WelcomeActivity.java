/*
 * Runs at launch and finishes at once: it sets up the image loader and the offline resource path,
 * then starts the main screen when LoginPrefs holds a uid, or the login screen when it is empty.
 */
package com.rallato.projectpro.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.rallato.projectpro.custom.utils.YopRuntimeUtils;
import com.rallato.projectpro.preference.LoginPrefs_;
import com.rallato.projectpro.utils.CacheUtils;

/**
 * The launcher: opens the main screen when a sign-in is kept, else the login screen.
 */
public class WelcomeActivity extends Activity {

	public static void initImageLoader(Context context) {
		// Guarded so that a later start in the same process, such as exitApp(true), does not set
		// the loader up again.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initImageLoader(this);
		YopRuntimeUtils.offResWebPath(YopRuntimeUtils.DEFAULT_OFF_RES_WEB_PATH);
		if (new LoginPrefs_(this).uid().get().isEmpty()) {
			LoginActivityV2_.intent(this).start();
		} else {
			// The cache is set up before the main screen opens, as BaseLoginActivity does after a
			// sign-in.
			CacheUtils.init(this);
			MainActivityV2_.intent(this).start();
		}
		finish();
	}
}
