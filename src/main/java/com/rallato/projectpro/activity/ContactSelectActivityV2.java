package com.rallato.projectpro.activity;

import com.rallato.projectpro.R;
import com.rallato.projectpro.fragment.ContactListFragmentV2IV_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * Picks contacts for a new chat of the user localUserName, from the contact list in select mode.
 */
@EActivity(R.layout.activity_container)
public class ContactSelectActivityV2 extends BaseActivity {

	@Extra
	String localUserName;

	@AfterViews
	void afterViews() {
		initTitle("发起聊天");
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fltContainer, ContactListFragmentV2IV_.builder().isSelectMode(true).build()).commit();
	}
}
