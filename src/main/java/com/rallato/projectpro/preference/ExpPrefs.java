package com.rallato.projectpro.preference;

import org.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * Experience ("try now") mode: whether it is on and when it was first entered.
 */
@SharedPref(SharedPref.Scope.UNIQUE)
public interface ExpPrefs {
	boolean isExperience();

	long startTime();
}
