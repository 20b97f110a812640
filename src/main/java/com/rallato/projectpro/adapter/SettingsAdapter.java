/*
 * Adapts a list of Setting items to a ListView, drawing each as a two-line row with the icon left
 * of the name and the value below.
 */
package com.rallato.projectpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallato.projectpro.model.Setting;

import java.util.List;

/**
 * Rows of settings: icon and name, with the value under it.
 */
public class SettingsAdapter extends BaseAdapter {
	private final Context context;
	private final List<Setting> settings;

	public SettingsAdapter(Context context, List<Setting> settings) {
		this.context = context;
		// The list is held as given, so later changes to it show only once the list view is
		// refreshed.
		this.settings = settings;
	}

	@Override
	public int getCount() {
		return settings.size();
	}

	@Override
	public Setting getItem(int position) {
		return settings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		Setting setting = settings.get(position);
		TextView name = (TextView) convertView.findViewById(android.R.id.text1);
		name.setText(setting.name);
		// icon is a drawable resource id, and 0 gives no icon; it is set on every bind, so a
		// reused row does not keep the icon of the setting it showed before.
		name.setCompoundDrawablesWithIntrinsicBounds(setting.icon, 0, 0, 0);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(setting.value);
		return convertView;
	}
}
