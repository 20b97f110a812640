package com.rallato.projectpro.custom.model;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Tells the user that the main screen runs in experience mode.
 */
public class ExpTipsDialogFragment extends DialogFragment {
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle("体验模式")
				.setMessage("您正在以体验账号使用，数据仅供演示。")
				.setPositiveButton("我知道了", null)
				.create();
	}
}
