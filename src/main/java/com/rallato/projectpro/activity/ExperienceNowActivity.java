package com.rallato.projectpro.activity;

import com.rallato.projectpro.R;
import com.rallato.projectpro.model.MemberExp;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

import java.util.ArrayList;
import java.util.List;

/**
 * The introduction of experience mode, shown when the last one is over 7 hours old. Going on
 * starts a new window and lists the experience members.
 */
@EActivity(R.layout.activity_exp_now)
public class ExperienceNowActivity extends BaseActivity {

	@Extra
	ArrayList<MemberExp> memberExps;

	@AfterViews
	void afterViews() {
		initTitle("立即体验");
	}

	@Click(R.id.btnExpNow)
	void onExpNowClicked() {
		expPrefs.startTime().put(System.currentTimeMillis());
		ExperienceSelectMemberActivity_.intent(this).memberExps(memberExps).start();
		finish();
	}
}
