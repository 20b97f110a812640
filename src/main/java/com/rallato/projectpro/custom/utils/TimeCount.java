package com.rallato.projectpro.custom.utils;

import android.os.CountDownTimer;
import android.os.Handler;

/**
 * Countdown that reports to a Handler: what 512 with the seconds left (a Long) on each tick,
 * what 256 when it has finished.
 */
public class TimeCount extends CountDownTimer {
	private final Handler handler;

	public TimeCount(long millisInFuture, long countDownInterval, Handler handler) {
		super(millisInFuture, countDownInterval);
		this.handler = handler;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		handler.obtainMessage(512, millisUntilFinished / 1000).sendToTarget();
	}

	@Override
	public void onFinish() {
		handler.sendEmptyMessage(256);
	}
}
