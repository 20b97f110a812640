package com.rallato.projectpro.custom.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Countdown shown on a button: while it runs the button is disabled and shows the text with '#'
 * replaced by the seconds left; at the end its own text comes back.
 */
public class ViewTimeCount extends CountDownTimer {
	private final TextView view;
	private final String text;
	private final CharSequence origText;

	public ViewTimeCount(long millisInFuture, long countDownInterval, TextView view, String text) {
		super(millisInFuture, countDownInterval);
		this.view = view;
		this.text = text;
		this.origText = view.getText();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		view.setEnabled(false);
		view.setText(text.replace("#", String.valueOf(millisUntilFinished / 1000)));
	}

	@Override
	public void onFinish() {
		view.setText(origText);
		view.setEnabled(true);
	}
}
