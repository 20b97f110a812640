package com.rallato.projectpro.custom.model;

import com.rallato.projectpro.custom.domain.MyControl;

import java.util.HashMap;

public class BasePopupWindow {

	/**
	 * What a popup window calls on the screen that opened it.
	 */
	public interface IPopupWindowController {
		void returnFront(MyControl myControl, HashMap<String, Object> params);

		void setTitleImg(int imgResId);
	}
}
