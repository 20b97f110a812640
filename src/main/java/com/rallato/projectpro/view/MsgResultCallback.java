/*
 * Receives "yes", "no" or "close" from DialogTipEx buttons.
 */
package com.rallato.projectpro.view;

public interface MsgResultCallback {
	void OnResult(String msg, Object data);
}
