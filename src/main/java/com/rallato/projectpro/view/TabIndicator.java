package com.rallato.projectpro.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallato.projectpro.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * A tab of the main screen: icon, title, a badge with a count and a red point.
 */
@EViewGroup(R.layout.tab_indicator)
public class TabIndicator extends LinearLayout {

	@ViewById
	ImageView imgIcon;
	@ViewById
	TextView txtTabTitle;
	@ViewById
	TextView txtBadge;
	@ViewById
	View imgRedPoint;

	private long badgeNum = 0;
	private int iconRes;

	public TabIndicator(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public void setupTabIndicator(int iconRes, int titleRes) {
		setIcon(iconRes);
		txtTabTitle.setText(titleRes);
		setTitleColor(getResources().getColorStateList(R.color.tab_indicator_text));
	}

	public void setIcon(int iconRes) {
		this.iconRes = iconRes;
		imgIcon.setImageResource(iconRes);
	}

	/**
	 * The home tab shows its loading icon while the home page loads.
	 */
	public boolean isLoading() {
		return iconRes == R.drawable.ic_tab_index_loading;
	}

	public void setTitleColor(ColorStateList colors) {
		txtTabTitle.setTextColor(colors);
	}

	/**
	 * A count above 0 shows in the badge (99+ above 99); 0 or less hides it.
	 */
	public void setBadge(long number) {
		badgeNum = Math.max(number, 0);
		txtBadge.setText(badgeNum > 99 ? "99+" : String.valueOf(badgeNum));
		txtBadge.setVisibility(badgeNum > 0 ? View.VISIBLE : View.GONE);
	}

	public long getBadgeNum() {
		return badgeNum;
	}

	public void setRedPointVisibility(boolean visible) {
		imgRedPoint.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public boolean getRedPointVisibility() {
		return imgRedPoint.getVisibility() == View.VISIBLE;
	}
}
