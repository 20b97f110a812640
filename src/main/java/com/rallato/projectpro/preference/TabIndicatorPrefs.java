package com.rallato.projectpro.preference;

import org.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * Per tab, the time of the server's newest red point and the time the client last reloaded.
 */
@SharedPref(SharedPref.Scope.UNIQUE)
public interface TabIndicatorPrefs {
	long timeServerHome();

	long timeClientHome();

	long timeServerFind();

	long timeClientFind();

	long timeServerMe();

	long timeClientMe();
}
