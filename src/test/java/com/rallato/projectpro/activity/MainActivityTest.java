package com.rallato.projectpro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.rallato.projectpro.R;
import com.rallato.projectpro.TestSupport;
import com.rallato.projectpro.custom.utils.YopRuntimeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivityV2_ main;
	private TabHost tabHost;

	@Before
	public void setUp() throws Exception {
		main = TestSupport.signIn("zhangsan", "123456");
		tabHost = main.findViewById(android.R.id.tabhost);
	}

	@After
	public void tearDown() {
		YopRuntimeUtils.offResWebPath(YopRuntimeUtils.DEFAULT_OFF_RES_WEB_PATH);
	}

	@Test
	public void fiveTabsAndTheirTitleBars() {
		// Robolectric's TabHost shadow adds each indicator to the TabHost itself, after its layout.
		StringBuilder titles = new StringBuilder();
		for (int i = 1; i < tabHost.getChildCount(); i++)
			titles.append(((TextView) tabHost.getChildAt(i).findViewById(R.id.txtTabTitle)).getText()).append(' ');
		assertEquals("首页 消息 通讯录 发现 我 ", titles.toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.imgLeft).getVisibility());
		tabHost.setCurrentTab(1);
		assertEquals("消息", ((TextView) main.findViewById(R.id.txtTitle)).getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.imgLeft).getVisibility());
		main.findViewById(R.id.btnMore).performClick();
		assertEquals(ContactSelectActivityV2_.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backGoesHomeThenNeedsTwoPressesToExit() {
		tabHost.setCurrentTab(3);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(0, tabHost.getCurrentTab());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("再按一次返回键退出启明办公", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void logoutAlertReturnsToLogin() {
		main.showLogoutAlertNormal();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		assertEquals(LoginActivityV2_.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}
}
