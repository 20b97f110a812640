package com.rallato.projectpro.activity;

import com.rallato.projectpro.R;
import com.rallato.projectpro.fragment.FindPwdFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * Find password: FindPwdFragment checks the code, then ResetPwdFragment sets the new password.
 */
@EActivity(R.layout.activity_container)
public class ForgetPwdActivity extends BaseActivity {

	@AfterViews
	void afterViews() {
		initTitle("找回密码");
		getSupportFragmentManager().beginTransaction().replace(R.id.fltContainer, FindPwdFragment_.builder().build()).commit();
	}
}
