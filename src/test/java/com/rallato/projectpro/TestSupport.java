package com.rallato.projectpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.rallato.projectpro.activity.LoginActivityV2_;
import com.rallato.projectpro.activity.MainActivityV2_;
import com.rallato.projectpro.activity.WelcomeActivity;

import org.androidannotations.api.BackgroundExecutor;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

/** Starts the local server once, points the app at it, and waits for the app's threads. */
public final class TestSupport {
	private static LocalServer server;

	public static synchronized LocalServer server() throws Exception {
		if (server == null) {
			server = new LocalServer(0, new File("stubs/localserver/data.json"), new File("target/uploads"));
			String port = String.valueOf(server.getPort());
			System.setProperty("projectpro.host", "http://127.0.0.1");
			System.setProperty("projectpro.yopPort", port);
			System.setProperty("projectpro.appPort", port);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", port);
		}
		return server;
	}

	/** Stops the server; the next call of server() starts a fresh one on another port. */
	public static synchronized void stopServer() {
		server.stop();
		server = null;
	}

	/** From the launcher through the login screen to the main screen, against the local server. */
	public static MainActivityV2_ signIn(String userName, String password) throws Exception {
		server();
		LoginActivityV2_ login = next(Robolectric.setupActivity(WelcomeActivity.class), LoginActivityV2_.class);
		((CheckBox) login.findViewById(R.id.iagree)).setChecked(true);
		((EditText) login.findViewById(R.id.edt_user_name)).setText(userName);
		((EditText) login.findViewById(R.id.edt_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		await(login::isFinishing);
		return next(login, MainActivityV2_.class);
	}

	public static void await(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
		}
		fail("timed out");
	}

	/** Waits until AndroidAnnotations' background tasks are done and their answers are shown. */
	public static void awaitBackground() throws InterruptedException {
		ThreadPoolExecutor executor = (ThreadPoolExecutor) BackgroundExecutor.DEFAULT_EXECUTOR;
		await(() -> executor.getActiveCount() == 0 && executor.getQueue().isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void awaitToast(String text) throws InterruptedException {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Starts the activity that from started last, which must be of the given class. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The texts of the shown text views, one a line. */
	public static String texts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		StringBuilder out = new StringBuilder();
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}
}
