/*
 * AndroidAnnotations generates LoginPrefs_ from these accessors, each backed by one stored value.
 */
package com.rallato.projectpro.preference;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * The signed-in user, kept from the last sign-in.
 */
@SharedPref(SharedPref.Scope.UNIQUE)
public interface LoginPrefs {
	String userName();

	String password();

	/**
	 * Unlike every other field here, this reads true until false is stored.
	 */
	@DefaultBoolean(true)
	boolean isRemenberPwd();

	String uid();

	String token();

	String nickName();

	String avatar();

	String currentCompanyId();

	/**
	 * Written by JPushUtil.setAlias right after the alias is set.
	 */
	String JPushAlias();
}
