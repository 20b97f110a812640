package com.rallato.projectpro.custom.comm.okhttp.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A contact list answer: people, units, companies or departments, each with the letter it sorts
 * under.
 */
public class GetContactResponse implements Serializable {
	public boolean succeed;
	public String msg;
	public List<Contact> data = new ArrayList<Contact>();

	public static class Contact implements Serializable {
		public String id;
		public String name;
		public String letter;
		/** "person", "unit", "company" or "department" */
		public String type;
		public String phone;
	}
}
