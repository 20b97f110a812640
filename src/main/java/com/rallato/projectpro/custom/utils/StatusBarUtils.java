package com.rallato.projectpro.custom.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class StatusBarUtils {
	/**
	 * Dark status bar icons on a light background, from API 23.
	 */
	public static void StatusBarLightMode(Activity activity) {
		if (Build.VERSION.SDK_INT >= 23) {
			View decor = activity.getWindow().getDecorView();
			decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
	}
}
