/*
 * Shows the conversation screen in its empty state: once views are bound it hides the conversation
 * list and shows the no-conversation layout.
 */
package com.rallato.projectpro.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.rallato.projectpro.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * conversation list(no conversation)
 */
@EFragment(R.layout.fragment_conv_list)
public class ConversationListEmptyFragment extends BaseFragment {

	@ViewById(R.id.conv_list_view)
	ListView lsvConv;
	@ViewById(R.id.null_conversation)
	RelativeLayout rltNull;

	@AfterViews
	void afterViews() {
		lsvConv.setVisibility(View.GONE);
		rltNull.setVisibility(View.VISIBLE);
	}

}
