/*
 * Feeds a ListView with contacts, each row showing the name and, below it, the sort letter
 * followed by the phone when there is one. getPositionForLetter lets a caller jump to the first
 * contact under a letter.
 */
package com.rallato.projectpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallato.projectpro.custom.comm.okhttp.response.GetContactResponse.Contact;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a contact list: the name, and under it the letter it sorts by and the phone.
 */
@EBean
public class ContactListAdapter extends BaseAdapter {

	@RootContext
	Context context;

	private List<Contact> contacts = new ArrayList<Contact>();

	/**
	 * Keeps the caller's list itself, not a copy; a null list would make getCount throw.
	 */
	public void setData(List<Contact> contacts) {
		this.contacts = contacts;
		notifyDataSetChanged();
	}

	/** The first row under the letter, or -1. */
	public int getPositionForLetter(String letter) {
		// Scans in list order, ignoring case: for letters A, B, B, C the letter "b" gives 1;
		// letter must not be null.
		for (int i = 0; i < contacts.size(); i++) {
			if (letter.equalsIgnoreCase(contacts.get(i).letter)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Contact getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused row is filled again in full, so no text of its previous contact remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		Contact contact = contacts.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(contact.name);
		((TextView) convertView.findViewById(android.R.id.text2))
				.setText(contact.letter + (contact.phone != null ? "  " + contact.phone : ""));
		return convertView;
	}
}
