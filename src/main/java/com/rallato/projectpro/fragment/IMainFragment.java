/*
 * Callback contract for fragments that are told when the selected tab changes.
 */
package com.rallato.projectpro.fragment;

public interface IMainFragment {
	/**
	 * 切换tag回调
	 */
	public void onTagChanged();
}
