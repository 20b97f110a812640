/*
 * Walks the contacts tab after sign-in. It checks the sorted people list, a side-bar touch jumping
 * to a position, the by-unit view and one unit's members, search filtering and its no-data view.
 * Finally it opens the by-unit view with the server stopped, which keeps showing the units loaded
 * earlier.
 */
package com.rallato.projectpro.fragment;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.rallato.projectpro.R;
import com.rallato.projectpro.TestSupport;
import com.rallato.projectpro.activity.MainActivityV2_;
import com.rallato.projectpro.custom.comm.okhttp.response.GetContactResponse.Contact;
import com.rallato.projectpro.custom.model.MySideBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactListTest {

	/**
	 * Appends each Contact's name followed by a space, so every expected string ends in a space.
	 */
	private static String names(ListView list) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.append(((Contact) list.getAdapter().getItem(i)).name).append(' ');
		return names.toString();
	}

	@Test
	public void contactsListSortJumpOpenSearchAndStayCached() throws Exception {
		MainActivityV2_ main = TestSupport.signIn("zhangsan", "123456");
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		ListView list = main.findViewById(R.id.listContactSub);
		// The list is filled by background tasks, so each step that loads data waits for them
		// before reading names.
		TestSupport.awaitBackground();
		assertEquals("陈六 李四 王五 张三 ", names(list));

		MySideBar sideBar = main.findViewById(R.id.sideBar);
		// Touches the middle of the W band: the bar's height is split evenly over LETTERS, W sits
		// 22 places after A, and half a band is added. For example, with 26 letters on a 520 px
		// bar, y = 520 × 22.5 / 26 = 450.
		float y = sideBar.getHeight() * ("W".charAt(0) - 'A' + 0.5f) / MySideBar.LETTERS.length;
		sideBar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
		assertEquals("W", ((TextView) main.findViewById(R.id.txtAlphabet)).getText().toString());
		// The touch shows W in the letter overlay and selects position 2 of the sorted list.
		assertEquals(2, list.getSelectedItemPosition());

		main.findViewById(R.id.lltByUnit).performClick();
		TestSupport.awaitBackground();
		assertEquals("工程部 物资部 ", names(list));
		// Opening the first unit lists its one member and shows the selected-unit bar.
		list.performItemClick(null, 0, 0);
		TestSupport.awaitBackground();
		assertEquals("王五 ", names(list));
		assertEquals(View.VISIBLE, main.findViewById(R.id.rltSelected).getVisibility());

		main.findViewById(R.id.lltByPerson).performClick();
		TestSupport.awaitBackground();
		EditText search = main.findViewById(R.id.edtSearch);
		search.setText("张");
		assertEquals("张三 ", names(list));
		search.setText("无此人");
		assertEquals(View.VISIBLE, main.findViewById(R.id.rltNoData).getVisibility());
		main.findViewById(R.id.imgInputDel).performClick();

		// With the server stopped, the by-unit request ends in the network-error toast, yet the
		// units loaded earlier stay listed.
		TestSupport.stopServer();
		main.findViewById(R.id.lltByUnit).performClick();
		TestSupport.awaitBackground();
		assertEquals("网络连接错误！", ShadowToast.getTextOfLatestToast());
		assertEquals("工程部 物资部 ", names(list));
	}
}
