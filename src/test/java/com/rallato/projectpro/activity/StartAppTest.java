package com.rallato.projectpro.activity;

import static org.junit.Assert.assertTrue;

import com.rallato.projectpro.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: the launcher opens the login screen for a new user; it prints what that screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {
	@Test
	public void launcherOpensLoginScreen() {
		WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		LoginActivityV2_ login = TestSupport.next(welcome, LoginActivityV2_.class);
		String screen = TestSupport.texts(login.getWindow().getDecorView());
		System.out.println("First screen (" + login.getClass().getSimpleName() + "):\n" + screen);
		assertTrue(screen.contains("登录"));
	}
}
