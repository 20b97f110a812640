/*
 * Opens OOInput_ with a map of Wi-Fi entries, picks one, edits the input and reads back the
 * activity's result. A second test opens it without the map, in which case the list gets no
 * adapter.
 */
package com.rallato.projectpro.custom.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.rallato.projectpro.R;
import com.rallato.projectpro.model.Setting;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OOInputTest {

	@Test
	public void listsWifiEntriesFillsTheInputAndReturnsItWithBreaks() {
		HashMap<String, String> wifiInfo = new HashMap<String, String>();
		wifiInfo.put("AA:BB:CC:DD:EE:01", "Office");
		wifiInfo.put("AA:BB:CC:DD:EE:02", "Site");
		OOInput_ input = Robolectric.buildActivity(OOInput_.class,
				OOInput_.intent(RuntimeEnvironment.getApplication()).wifiInfo(wifiInfo).get()).setup().get();
		ListView list = input.findViewById(R.id.lsvSettings);
		// Two map entries give two rows. HashMap order is not fixed, so the row for Site is found
		// by name instead of being assumed.
		assertEquals(2, list.getAdapter().getCount());
		// The hidden classes OOUtils asks for are absent, so the title does not hide the list.
		input.findViewById(R.id.txtTitle).performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		int site = "Site".equals(((Setting) list.getAdapter().getItem(0)).name) ? 0 : 1;
		list.performItemClick(null, site, site);
		EditText edit = input.findViewById(R.id.edtInput);
		// Picking a row fills the input with that entry's key in lower case.
		assertEquals("aa:bb:cc:dd:ee:02", edit.getText().toString());
		// In the returned value, line breaks become <br> and the trailing space and break are
		// dropped: "…:02\nnote \n" comes back as "…:02<br>note".
		edit.append("\nnote \n");
		// btnMore finishes the activity with RESULT_OK and puts the text in the value extra.
		input.findViewById(R.id.btnMore).performClick();
		assertTrue(input.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
		assertEquals("aa:bb:cc:dd:ee:02<br>note", shadowOf(input).getResultIntent().getStringExtra("value"));
	}

	@Test
	public void withoutWifiInfoTheListStaysEmpty() {
		OOInput_ input = Robolectric.setupActivity(OOInput_.class);
		// Without wifiInfo no adapter is set at all, so getAdapter returns null rather than an
		// empty adapter.
		assertNull(((ListView) input.findViewById(R.id.lsvSettings)).getAdapter());
	}
}
