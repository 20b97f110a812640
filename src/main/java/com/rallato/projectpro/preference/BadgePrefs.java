/*
 * Two int badge counters, each reading 0 until written.
 */
package com.rallato.projectpro.preference;

import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface BadgePrefs {
	int badgeNumber();

	int badgeMiui();
}
