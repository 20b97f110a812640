package com.rallato.projectpro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * Where a notification's click lands: hands nextIntent, or an H5 page for messageContent, on to
 * the main screen, which opens it.
 */
@EActivity
public class NotificationEntryActivity extends Activity {

	@Extra
	Intent nextIntent;
	@Extra
	String messageContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent next = nextIntent != null ? nextIntent
				: H5NewActivityV3NoTitle_.intent(this).url(messageContent).get();
		MainActivityV2_.intent(this).enterChannel(MainActivityV2.ENTER_FROM_NOTIFICATION).nextIntent(next).start();
		finish();
	}
}
