/*
 * Keeps the TabHost and ViewPager in step: the constructor registers this as the pager's adapter
 * and as both widgets' listener, each addTab puts a fragment and a tab at the same index, and a
 * change on one side moves the other. A tab change also sets the activity title to the tab id and,
 * on the main screen, calls changeMenu with the new index.
 */
package com.rallato.projectpro.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;

import com.rallato.projectpro.activity.MainActivityV2;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins the main screen's TabHost and ViewPager: a page selected selects its tab, and a tab
 * selected shows its fragment's page, sets the title to the tab's name and lets the main screen
 * set up its title bar (changeMenu).
 */
public class TabsAdapter extends FragmentPagerAdapter implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
	private final FragmentActivity activity;
	private final TabHost tabHost;
	private final ViewPager viewPager;
	private final List<Fragment> fragments = new ArrayList<Fragment>();

	public TabsAdapter(FragmentActivity activity, TabHost tabHost, ViewPager viewPager) {
		super(activity.getSupportFragmentManager());
		this.activity = activity;
		this.tabHost = tabHost;
		this.viewPager = viewPager;
		tabHost.setOnTabChangedListener(this);
		viewPager.setAdapter(this);
		viewPager.addOnPageChangeListener(this);
	}

	public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
		final Context context = activity;
		// TabHost needs content for each tab, but the pages live in the ViewPager, so each tab
		// gets an empty zero-size view.
		tabSpec.setContent(new TabHost.TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				View v = new View(context);
				v.setMinimumWidth(0);
				v.setMinimumHeight(0);
				return v;
			}
		});
		// The fragment goes in before the tab, because adding the first tab selects it and
		// onTabChanged then moves the pager to that index, which must already exist.
		fragments.add(Fragment.instantiate(activity, clss.getName(), args));
		tabHost.addTab(tabSpec);
		notifyDataSetChanged();
	}

	public Fragment getFragment(int position) {
		// Checks bounds, unlike getItem: -1 or an index past the tabs gives null.
		return position >= 0 && position < fragments.size() ? fragments.get(position) : null;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public void onTabChanged(String tabId) {
		// setCurrentItem calls back onPageSelected, which sets the tab again; both widgets do
		// nothing when already at that index, so the loop stops after one round.
		int position = tabHost.getCurrentTab();
		viewPager.setCurrentItem(position);
		// The tab id also serves as the title, which reaches the title bar through onTitleChanged.
		activity.setTitle(tabId);
		if (activity instanceof MainActivityV2) {
			((MainActivityV2) activity).changeMenu(position);
		}
	}

	@Override
	public void onPageSelected(int position) {
		tabHost.setCurrentTab(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
