/*
 * Exercises the login screen, built directly after the local server is started. It covers sign-in
 * and its refusals, log-report upload, the try-now member flow, the cancel paths of the two social
 * sign-ins, and the no-account hotline link. setUp builds a new activity for each test. The server
 * is one static instance, so its state and the report file outlive a single test.
 */
package com.rallato.projectpro.activity;

import static com.rallato.projectpro.TestSupport.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rallato.projectpro.R;
import com.rallato.projectpro.TestSupport;
import com.rallato.projectpro.conf.ReportConf;
import com.rallato.projectpro.view.DialogTipEx;
import com.rallato.projectpro.wbsdk.WBAuthActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private LoginActivityV2_ login;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		login = Robolectric.setupActivity(LoginActivityV2_.class);
	}

	/**
	 * Fills both fields and clicks login without touching the agreement box, so the caller decides
	 * whether the agreement check passes. Unlike TestSupport.signIn, it neither waits nor moves on
	 * to the next screen.
	 */
	private void signIn(String userName, String password) {
		((EditText) login.findViewById(R.id.edt_user_name)).setText(userName);
		((EditText) login.findViewById(R.id.edt_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
	}

	@Test
	public void signInWithAgreementOpensMainScreen() throws Exception {
		// The shared helper starts from the launcher, so the activity built in setUp is not used
		// here.
		TestSupport.signIn("zhangsan", "123456");
	}

	@Test
	public void refusalsShowTheirMessages() throws Exception {
		// The agreement box starts unchecked, so this attempt is refused for that reason alone.
		// The checks then go in turn: empty user name, empty password, wrong password.
		signIn("zhangsan", "123456");
		awaitToast("请先阅读并同意《示例项目隐私政策》！");
		((CheckBox) login.findViewById(R.id.iagree)).setChecked(true);
		signIn("", "123456");
		awaitToast("请输入用户名！");
		signIn("zhangsan", "");
		awaitToast("请输入密码！");
		// Only this attempt reaches the server. Waiting until the login button is enabled again
		// shows that the failed request handed it back, and the screen must stay open.
		signIn("zhangsan", "wrong");
		awaitToast("用户名或密码错误");
		TestSupport.await(() -> login.findViewById(R.id.btn_login).isEnabled());
		assertFalse(login.isFinishing());
	}

	@Test
	public void reportUploadNeedsTheFile() throws Exception {
		File report = new File(ReportConf.FILE_PATH, "yop_report.txt");
		// Deleted first so the first click finds no file, whatever an earlier run left in
		// ReportConf.FILE_PATH.
		report.delete();
		login.findViewById(R.id.txt_report_logs).performClick();
		awaitToast("日志文件不存在");
		report.getParentFile().mkdirs();
		Files.write(report.toPath(), "crash log".getBytes());
		login.findViewById(R.id.txt_report_logs).performClick();
		awaitToast("日志上报成功");
		// A successful upload removes the local file, and the server stores it under uploadDir
		// with the same name.
		assertFalse(report.exists());
		assertTrue(new File(TestSupport.server().uploadDir, "yop_report.txt").exists());
	}

	@Test
	public void tryNowListsMembersAndSignsInTheChosenOne() throws Exception {
		login.findViewById(R.id.txt_exp_now).performClick();
		// The click does not queue the intro's start at once, so the test waits until a started
		// activity is recorded before taking it.
		TestSupport.await(() -> shadowOf(login).peekNextStartedActivity() != null);
		ExperienceNowActivity_ intro = TestSupport.next(login, ExperienceNowActivity_.class);
		intro.findViewById(R.id.btnExpNow).performClick();
		ExperienceSelectMemberActivity_ select = TestSupport.next(intro, ExperienceSelectMemberActivity_.class);
		ListView members = select.findViewById(R.id.lsvMembers);
		// The local server's data offers two members to try. Picking the first closes the select
		// screen and opens the main screen in experience mode.
		assertEquals(2, members.getAdapter().getCount());
		shadowOf(members).performItemClick(0);
		TestSupport.await(select::isFinishing);
		assertTrue(TestSupport.next(select, MainActivityV2_.class).isExperience());
	}

	@Test
	public void tryNowWithTheServerDownShowsTheNetworkError() throws Exception {
		// With the server gone, the try-now request fails: only the network-error toast appears
		// and no activity is started.
		TestSupport.stopServer();
		login.findViewById(R.id.txt_exp_now).performClick();
		awaitToast("网络连接错误！");
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void qqAndWeiboReachTheirCancelHandling() throws Exception {
		// The first icon must end in its cancel toast. The second starts WBAuthActivity for a
		// result, and a cancelled result must show no dialog and leave the login screen open.
		login.findViewById(R.id.img_qqlogin_pp).performClick();
		awaitToast("QQ授权取消");
		login.findViewById(R.id.img_wblogin_pp).performClick();
		Intent weibo = shadowOf(login).getNextStartedActivityForResult().intent;
		assertEquals(WBAuthActivity.class.getName(), weibo.getComponent().getClassName());
		shadowOf(login).receiveResult(weibo, Activity.RESULT_CANCELED, null);
		assertNull(ShadowAlertDialog.getLatestDialog());
		assertFalse(login.isFinishing());
	}

	@Test
	public void noAccountTipDialsTheHotline() {
		login.findViewById(R.id.hasnoaccount).performClick();
		// The tip dialog's message view is found by its DialogTipEx.MESSAGE tag. Clicking its
		// first clickable span must start an ACTION_DIAL intent for the hotline number.
		TextView message = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(DialogTipEx.MESSAGE);
		((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class)[0].onClick(message);
		Intent dial = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
	}
}
