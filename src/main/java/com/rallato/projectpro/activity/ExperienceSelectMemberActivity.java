/*
 * Lists the experience members from the memberExps extra and signs in the one tapped with its code
 * and pass through doLogin, which on success opens the main screen and closes this one.
 */
package com.rallato.projectpro.activity;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rallato.projectpro.R;
import com.rallato.projectpro.model.MemberExp;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the experience members; the one chosen is signed in.
 */
@EActivity(R.layout.activity_exp_select)
public class ExperienceSelectMemberActivity extends BaseLoginActivity {

	@Extra
	ArrayList<MemberExp> memberExps;

	@ViewById
	ListView lsvMembers;

	@AfterViews
	void afterViews() {
		// Each row reads name (department role), and the row order matches memberExps, so a
		// clicked position maps straight back to its member; memberExps must not be null.
		List<String> names = new ArrayList<String>();
		for (MemberExp memberExp : memberExps) {
			names.add(memberExp.name + "（" + memberExp.departName + " " + memberExp.roleType + "）");
		}
		lsvMembers.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@ItemClick(R.id.lsvMembers)
	void onMemberClicked(int position) {
		MemberExp memberExp = memberExps.get(position);
		// afterLogin or onError dismisses this dialog.
		showProgressDialog("", "正在登陆...");
		doLogin(memberExp.code, memberExp.pass);
	}
}
