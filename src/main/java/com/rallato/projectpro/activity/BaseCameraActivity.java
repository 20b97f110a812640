package com.rallato.projectpro.activity;

import android.hardware.Camera;

/**
 * Base of camera screens.
 */
public class BaseCameraActivity extends BaseActivity {

	/**
	 * Below API 23 a refused camera permission shows only as a camera that cannot be opened.
	 */
	public static boolean isCameraCanUse() {
		try {
			Camera camera = Camera.open();
			camera.release();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
