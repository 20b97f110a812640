/*
 * Keeps the opened path and the byWhat kind as the state that decides each request: an empty path
 * asks for the top level of the kind, a company at its end asks for departments, and anything else
 * asks for members. Every answer goes through afterGetContacts, which caches top-level answers
 * under the kind and user; changeData then sorts them into allContacts, and showContacts filters
 * that by the search text into the adapter. afterInject must run before reset, since the cache is
 * made there.
 */
package com.rallato.projectpro.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meetme.android.horizontallistview.HorizontalListView;
import com.rallato.projectpro.activity.MainActivityV2;
import com.rallato.projectpro.adapter.ContactListAdapter;
import com.rallato.projectpro.conf.option.HostPath;
import com.rallato.projectpro.custom.comm.okhttp.HttpPost;
import com.rallato.projectpro.custom.comm.okhttp.response.GetContactResponse;
import com.rallato.projectpro.custom.comm.okhttp.response.GetContactResponse.Contact;
import com.rallato.projectpro.custom.model.CustomSwipeRefreshLayout;
import com.rallato.projectpro.custom.model.MySideBar;
import com.rallato.projectpro.preference.LoginPrefs_;
import com.rallato.projectpro.utils.CacheUtils;
import com.rallato.projectpro.utils.Utils;
import com.yxst.epic.yixin.data.dto.request.BaseRequest;

import org.afinal.simplecache.ACache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * The contacts tab: people, units or companies, sorted by letter with a side bar of letters. A
 * company opens its departments, a unit or department its members; the opened path shows above
 * the list. The last top-level answer of each kind is cached and shown before the server
 * answers. Written without AndroidAnnotations: ContactListFragmentV2IV_ binds it, runs the
 * get/save/change steps in the background and the before/after steps on the main thread.
 */
public class ContactListFragmentV2IV extends BaseFragment {
	/**
	 * These values name both the top-level kinds and the type of an entry, so BY_PERSON entries
	 * are the leaves that open nothing.
	 */
	public static final String BY_PERSON = "person";
	public static final String BY_UNIT = "unit";
	public static final String BY_COMPANY = "company";

	/**
	 * When set, afterViews loads the people at once; otherwise loading waits for
	 * getContactWhenChangeTab.
	 */
	boolean isSelectMode;
	/**
	 * categoryId and orgid are sent unchanged with every fetch.
	 */
	String categoryId;
	String orgid;

	LoginPrefs_ loginPrefs;
	ContactListAdapter mContactSubListAdapter;

	View vTop;
	RelativeLayout rltSelected, rltByWhat, rltNoData;
	LinearLayout btnSearch, lltByUnit, lltTop, btnReset, lltByPerson, lltSearch, lltByWhat, lltByCompany;
	ImageView imgNoData, imgInputDel, imgReset;
	TextView txtAlphabet, txtByWhat, txtByPerson, txtByUnit, txtByCompany, txtReset;
	MySideBar sideBar;
	EditText edtSearch;
	HorizontalListView mHorizontalListView;
	ListView mPinnedHeaderListView;
	CustomSwipeRefreshLayout swipeLayout;

	private String byWhat = BY_PERSON;
	/** the companies, units and departments opened, outermost first */
	private final List<Contact> path = new ArrayList<Contact>();
	/**
	 * The sorted answer last shown; searching filters it without asking the server again.
	 */
	private List<Contact> allContacts = new ArrayList<Contact>();
	private ACache cache;

	void afterInject() {
		cache = ACache.get(getActivity());
	}

	void afterViews() {
		mPinnedHeaderListView.setAdapter(mContactSubListAdapter);
		mPinnedHeaderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Contact contact = mContactSubListAdapter.getItem(position);
				// A person opens nothing; any other entry is pushed onto the path and its children
				// are fetched.
				if (!BY_PERSON.equals(contact.type)) {
					path.add(contact);
					getContactFormServer(true);
				}
			}
		});
		mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Cuts the path back to the clicked entry: with path A, B, C and position 0 only A
				// remains, and A's children load.
				path.subList(position + 1, path.size()).clear();
				getContactFormServer(true);
			}
		});
		sideBar.setTextView(txtAlphabet);
		sideBar.setOnTouchingLetterChangedListener(new MySideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String letter) {
				int position = mContactSubListAdapter.getPositionForLetter(letter);
				// A negative position means no contact sorts under the letter, so the list stays
				// where it is.
				if (position >= 0) {
					mPinnedHeaderListView.setSelection(position);
				}
			}
		});
		edtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit refilters allContacts; the server is not asked.
				showContacts();
			}
		});
		imgInputDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edtSearch.setText("");
			}
		});
		btnReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reset();
			}
		});
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getContactFormServer(true);
			}
		});
		if (isSelectMode) {
			getContactFirst();
		}
	}

	void onLllByPersonClicked(View view) {
		// Changing kind goes through reset, which drops the opened path.
		byWhat = BY_PERSON;
		reset();
	}

	void onLllByUnitClicked(View view) {
		byWhat = BY_UNIT;
		reset();
	}

	void onLllByCompayClicked(View view) {
		byWhat = BY_COMPANY;
		reset();
	}

	/** The first time the contacts tab shows, its people are loaded. */
	public void getContactWhenChangeTab() {
		MainActivityV2 main = MainActivityV2.getInstance();
		// The flag lives on the main screen; only a call that finds it set loads anything, and
		// that call clears it.
		if (main.isFirstChangeContactTab) {
			main.isFirstChangeContactTab = false;
			getContactFirst();
		}
	}

	public void getContactFirst() {
		byWhat = BY_PERSON;
		reset();
	}

	public void refreshContacts() {
		getContactFormServer(false);
	}

	public void refreshContact() {
		getContactFormServer(false);
	}

	/** Back to the top of the current kind: the cached list first, then the server's. */
	private void reset() {
		path.clear();
		// The cached list for the kind and user shows at once, then the server's answer replaces
		// it.
		GetContactResponse cached = (GetContactResponse) cache.getAsObject(cacheKey());
		if (cached != null) {
			changeData(cached);
		}
		getContactFormServer(true);
	}

	public void getContactFormServer(boolean showRefreshing) {
		swipeLayout.setRefreshing(showRefreshing);
		// Empty path: the top level of byWhat, with persons as the fallback for any other value.
		// Company last: its departments. Any other entry last: its members.
		if (path.isEmpty()) {
			if (BY_UNIT.equals(byWhat)) {
				getUnitContacts();
			} else if (BY_COMPANY.equals(byWhat)) {
				getCompanyContacts();
			} else {
				getPersonContacts();
			}
		} else if (BY_COMPANY.equals(path.get(path.size() - 1).type)) {
			getDepartmentContacts();
		} else {
			getUnitContactsById();
		}
	}

	void getPersonContacts() {
		// The before step updates the path bar ahead of the answer; fetch returns null on failure,
		// which the after step turns into a toast.
		beforeGetPersonContacts();
		afterGetPersonContacts(fetch("/contact/person"));
	}

	void getUnitContacts() {
		beforeGetUnitContacts();
		afterGetUnitContacts(fetch("/contact/unit"));
	}

	void getCompanyContacts() {
		beforeGetCompanyContacts();
		afterGetCompanyContacts(fetch("/contact/company"));
	}

	/** The departments of the company opened last. */
	void getDepartmentContacts() {
		beforeGetDepartmentContacts();
		afterGetDepartmentContacts(fetch("/contact/department"));
	}

	/** The members of the unit or department opened last. */
	void getUnitContactsById() {
		beforeGetUnitContactsById();
		afterGetUnitContactsById(fetch("/contact/members"));
	}

	void beforeGetPersonContacts() {
		showPath();
	}

	void beforeGetUnitContacts() {
		showPath();
	}

	void beforeGetCompanyContacts() {
		showPath();
	}

	void beforeGetDepartmentContacts() {
		showPath();
	}

	void beforeGetUnitContactsById() {
		showPath();
	}

	void afterGetPersonContacts(GetContactResponse response) {
		afterGetContacts(response);
	}

	void afterGetUnitContacts(GetContactResponse response) {
		afterGetContacts(response);
	}

	void afterGetCompanyContacts(GetContactResponse response) {
		afterGetContacts(response);
	}

	void afterGetDepartmentContacts(GetContactResponse response) {
		afterGetContacts(response);
	}

	void afterGetUnitContactsById(GetContactResponse response) {
		afterGetContacts(response);
	}

	/**
	 * Posts uid, token, categoryId, orgid and the id of the entry opened last; null when the
	 * server cannot be reached.
	 */
	private GetContactResponse fetch(String action) {
		BaseRequest baseRequest = CacheUtils.getBaseRequest(getActivity());
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("uid", baseRequest.Uid);
		paramMap.put("token", baseRequest.Token);
		paramMap.put("categoryId", categoryId);
		paramMap.put("orgid", orgid);
		// The last opened entry's id tells the server whose children to list; the top level sends
		// an empty id.
		paramMap.put("id", path.isEmpty() ? "" : path.get(path.size() - 1).id);
		try {
			return Utils.readValue(HttpPost.getInstance().getResponseString(HostPath.getYopHost() + action, paramMap),
					GetContactResponse.class);
		} catch (Exception e) {
			// Failed connections and non-2xx statuses, which HttpPost throws for, end here.
			return null;
		}
	}

	private void afterGetContacts(GetContactResponse response) {
		// The spinner stops on every outcome, so a failure does not leave it running.
		swipeLayout.setRefreshing(false);
		if (response == null) {
			showToast("网络连接错误！");
		} else if (!response.succeed) {
			showToast(response.msg);
		} else {
			// Only top-level answers are cached, because the key names just the kind and user, not
			// the opened entry.
			if (path.isEmpty()) {
				saveContactCache(response);
			}
			changeData(response);
		}
	}

	void saveContactCache(GetContactResponse response) {
		cache.put(cacheKey(), response);
	}

	private String cacheKey() {
		// byWhat unit and uid 42 give contact_unit_42; each user and kind has its own entry.
		return "contact_" + byWhat + "_" + loginPrefs.uid().get();
	}

	/** Sorts the answer by letter, '#' last, then by name. */
	void changeData(GetContactResponse response) {
		beforeChangeData();
		// Sorting a copy leaves response.data, possibly the cached object's list, in server order.
		List<Contact> contacts = new ArrayList<Contact>(response.data);
		Collections.sort(contacts, new Comparator<Contact>() {
			@Override
			public int compare(Contact a, Contact b) {
				int byLetter = sortKey(a.letter).compareTo(sortKey(b.letter));
				// Letters compare upper-cased, so a and A tie and fall back to the name; ties by
				// name use String.compareTo.
				return byLetter != 0 ? byLetter : a.name.compareTo(b.name);
			}
		});
		allContacts = contacts;
		afterChangeData();
	}

	private static String sortKey(String letter) {
		// '#' and missing letters become '~', which sorts after every capital: letters b, A and #
		// order as A, B, #.
		return "#".equals(letter) || letter == null ? "~" : letter.toUpperCase();
	}

	void beforeChangeData() {
	}

	void afterChangeData() {
		showContacts();
	}

	/** The contacts whose name or phone holds the search text; the no-data view when none. */
	private void showContacts() {
		String text = edtSearch.getText().toString().trim();
		List<Contact> shown = new ArrayList<Contact>();
		for (Contact contact : allContacts) {
			// An empty search text is contained in every name, so all contacts show; matching is
			// case-sensitive.
			if (contact.name.contains(text) || (contact.phone != null && contact.phone.contains(text))) {
				shown.add(contact);
			}
		}
		mContactSubListAdapter.setData(shown);
		// The delete icon shows only while there is text to clear.
		imgInputDel.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
		rltNoData.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void showPath() {
		List<String> names = new ArrayList<String>();
		for (Contact contact : path) {
			names.add(contact.name);
		}
		// Breadcrumb positions equal path indices, which the truncation on click relies on.
		mHorizontalListView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
		// The path bar hides at the top level.
		rltSelected.setVisibility(path.isEmpty() ? View.GONE : View.VISIBLE);
	}
}
