/*
 * Holds the QQ openid, token and expiry, matching the arguments TTUtils' constructor takes.
 */
package com.rallato.projectpro.preference;

import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface QQLoginPrefs {
	String openid();

	String access_token();

	long expires_in();
}
