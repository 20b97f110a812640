// Stand-in for the Weibo sign-in screen, whose SDK no registry here serves. Weibo sign-in is not
// rebuilt: the screen returns at once as a user who cancels would.
package com.rallato.projectpro.wbsdk;

import android.app.Activity;
import android.os.Bundle;

public class WBAuthActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
