package com.rallato.projectpro.fragment;

import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.rallato.projectpro.R;
import com.rallato.projectpro.activity.BaseActivity;

/**
 * Base of the app's fragments; the helpers go through the BaseActivity that holds them.
 */
public class BaseFragment extends Fragment {
	protected String fragmentTag;
	protected String fragmentTitle;

	public String getText(EditText editText) {
		return editText.getText().toString().trim();
	}

	public boolean isNotNil(String s) {
		return s != null && s.trim().length() > 0;
	}

	public void showToast(String msg) {
		if (getActivity() != null) {
			((BaseActivity) getActivity()).showToast(msg);
		}
	}

	public int getScreenWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Shows the fragment in place of this one in the screen's container (fltContainer), with its
	 * title; back returns to this one.
	 */
	public void addFragment(BaseFragment fragment) {
		getFragmentManager().beginTransaction().replace(R.id.fltContainer, fragment)
				.addToBackStack(fragment.fragmentTag).commit();
		((BaseActivity) getActivity()).initTitle(fragment.fragmentTitle);
	}
}
