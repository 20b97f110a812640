package com.rallato.projectpro.activity;

/**
 * Changing the user's company. isChanged tells the main screen to reload its tabs.
 */
public class ChangeMyTenantActivity extends BaseActivity {
	public static boolean isChanged = false;
}
