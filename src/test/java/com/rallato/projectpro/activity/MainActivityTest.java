/*
 * Checks the main screen after a full sign-in against the local server. It covers the five tabs
 * and title bar, back-key handling, logout, badges and red points fed by the server or by pushed
 * events, the empty chat list, and notification routing. Expected URLs are built from the server
 * port read in setUp. After each test, tearDown sets YopRuntimeUtils' offline web path back to
 * DEFAULT_OFF_RES_WEB_PATH.
 */
package com.rallato.projectpro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static com.rallato.projectpro.TestSupport.await;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import com.rallato.projectpro.R;
import com.rallato.projectpro.TestSupport;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.rallato.projectpro.custom.utils.NotificationUtils;
import com.rallato.projectpro.custom.utils.YopRuntimeUtils;
import com.yxst.epic.yixin.data.dto.model.Member;

import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Message;

import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivityV2_ main;
	private TabHost tabHost;
	private int port;

	@Before
	public void setUp() throws Exception {
		main = TestSupport.signIn("zhangsan", "123456");
		tabHost = main.findViewById(android.R.id.tabhost);
		// The port changes whenever a test stops the server, so it is read after sign-in rather
		// than fixed.
		port = TestSupport.server().getPort();
	}

	@After
	public void tearDown() {
		YopRuntimeUtils.offResWebPath(YopRuntimeUtils.DEFAULT_OFF_RES_WEB_PATH);
	}

	@Test
	public void fiveTabsAndTheirTitleBars() {
		// Robolectric's TabHost shadow adds each indicator to the TabHost itself, after its layout.
		StringBuilder titles = new StringBuilder();
		// Child 0 is the TabHost's own layout and the indicators follow it, so the loop starts at
		// 1.
		for (int i = 1; i < tabHost.getChildCount(); i++)
			titles.append(((TextView) tabHost.getChildAt(i).findViewById(R.id.txtTabTitle)).getText()).append(' ');
		assertEquals("首页 消息 通讯录 发现 我 ", titles.toString());
		// On the home tab the left button is shown, and the web view has loaded the home page from
		// the local host and port.
		assertEquals(View.VISIBLE, main.findViewById(R.id.imgLeft).getVisibility());
		String url = shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl();
		assertEquals("http://127.0.0.1:" + port + "/projectpro/phone/homePage/index", url);
		tabHost.setCurrentTab(1);
		assertEquals("消息", ((TextView) main.findViewById(R.id.txtTitle)).getText().toString());
		// The messages tab hides the left button, and its more button starts contact selection.
		assertEquals(View.GONE, main.findViewById(R.id.imgLeft).getVisibility());
		main.findViewById(R.id.btnMore).performClick();
		assertEquals(ContactSelectActivityV2_.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// actionMain called from the main screen itself must start another MainActivityV2_.
		MainActivityV2.actionMain(main, new Member());
		assertEquals(MainActivityV2_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backGoesHomeThenNeedsTwoPressesToExit() {
		// From a tab other than home, the first back press only switches to tab 0 and does not
		// finish.
		tabHost.setCurrentTab(3);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(0, tabHost.getCurrentTab());
		// On the home tab the next press only shows the exit hint, which is posted to the main
		// looper, so the looper is idled before the toast is read. A third press then finishes the
		// activity.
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
		// Confirming logout finishes the main screen and starts login from the application
		// context. That is why the start is read from the application's shadow, not the
		// activity's.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		assertEquals(LoginActivityV2_.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void badgesAndRedPointsFollowTheServer() throws Exception {
		// The server's redPoints node is edited in place, so every later getRedPointInfo call sees
		// the new values.
		ObjectNode points = (ObjectNode) TestSupport.server().data.get("redPoints");
		long time = points.get("time").asLong();
		// After sign-in the home badge reaches 4 and the message badge 6, the find tab shows its
		// point, and the server time is saved as timeServerFind.
		await(() -> main.mIndexTabIndicator.getBadgeNum() == 4 && main.mMsgTabIndicator.getBadgeNum() == 6
				&& main.mFindTabIndicator.getRedPointVisibility());
		assertEquals(time, (long) main.tabIndicatorPrefs.timeServerFind().get());
		// With the point showing, a newer server time reloads the tab and is kept as the client's.
		points.put("time", time + 1000);
		main.getRedPointInfo(false);
		await(() -> main.tabIndicatorPrefs.timeClientFind().get() == time + 1000);
		// An older server time is still stored as the server's time, but timeClientFind keeps the
		// newer time + 1000.
		points.put("time", time - 1000);
		main.getRedPointInfo(false);
		await(() -> main.tabIndicatorPrefs.timeServerFind().get() == time - 1000);
		assertEquals(time + 1000, (long) main.tabIndicatorPrefs.timeClientFind().get());
		// A find count of 0 hides the find tab's point.
		points.put("find", 0);
		main.getRedPointInfo(false);
		await(() -> !main.mFindTabIndicator.getRedPointVisibility());
		// Puts find back to 1 and time back to the value read at the start, since the same server
		// serves later tests.
		points.put("find", 1).put("time", time);
	}

	@Test
	public void pushedRedPointsAndChatMessagesShowOnTheirTabs() throws Exception {
		// Lets the sign-in's background work finish first, so its badge updates cannot land after
		// the checks below.
		TestSupport.awaitBackground();
		// A pushed redDot message for the me tab, stamped with the current real time, must show
		// that tab's point.
		main.dealPushRedPoint("{\"type\":\"redDot\",\"newsType\":\"sys\",\"pubTime\":\"" + new Date().getTime() + "\",\"tabName\":[\"me\"]}");
		await(() -> main.mMeTabIndicator.getRedPointVisibility());
		// Robolectric's clock starts near 0, before LAUNCH_TIME (taken from the real clock): set it
		// as a device's would be, so that the message counts as newer than the launch.
		SystemClock.setCurrentTimeMillis(new Date().getTime());
		// Two IM events go in: a group event notification and a single-chat text. The message
		// badge must move from the 6 seen after sign-in to 7.
		main.onEvent(new MessageEvent(new Message(ConversationType.group, ContentType.eventNotification)));
		main.onEvent(new MessageEvent(new Message(ConversationType.single, ContentType.text)));
		await(() -> main.mMsgTabIndicator.getBadgeNum() == 7);
		// Idling once more and checking again shows that no later task changes the count.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(7, main.mMsgTabIndicator.getBadgeNum());
	}

	@Test
	public void chatTabWithoutConversationsShowsTheEmptyView() {
		// JMessageClient.getConversationList returns an empty list, so opening the messages tab
		// hides the list and shows the empty view.
		tabHost.setCurrentTab(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, main.findViewById(R.id.conv_list_view).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.null_conversation).getVisibility());
	}

	@Test
	public void notificationClickOpensThePageOfItsType() throws Exception {
		// The notification's pending intent is replayed by hand. NotificationEntryActivity_ starts
		// the main screen, which must then start H5NewActivityV3NoTitle_ with a URL carrying the
		// user's uid and token.
		NotificationUtils.getInstance(main).showNotification("待办", "你有一条新的待办", "你有一条新的消息,todo");
		NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		Intent click = shadowOf(notification.contentIntent).getSavedIntent();
		NotificationEntryActivity_ entry = Robolectric.buildActivity(NotificationEntryActivity_.class, click).setup().get();
		Intent page = shadowOf(TestSupport.next(entry, MainActivityV2_.class)).getNextStartedActivity();
		assertEquals(H5NewActivityV3NoTitle_.class.getName(), page.getComponent().getClassName());
		assertEquals("http://127.0.0.1:" + port + "/projectpro/phone/app/openData?name=msg&uid=u1001&token=t-u1001",
				page.getStringExtra("url"));
	}
}
