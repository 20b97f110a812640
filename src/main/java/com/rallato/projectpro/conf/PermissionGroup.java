package com.rallato.projectpro.conf;

import android.Manifest;

/**
 * Runtime permissions asked for together.
 */
public class PermissionGroup {
	public static final String[] CAMERA = { Manifest.permission.CAMERA };
}
