/*
 * Drives password recovery from the login screen against the local server. It asks for a code
 * three times: with the field empty, with the server stopped, and with a fresh server running. It
 * then enters a wrong code before the real one, sets a new password, and signs in with it. After
 * stopServer, each TestSupport.server() call refers to the new instance, so the issued code is
 * read from the server that actually sent it.
 */
package com.rallato.projectpro.activity;

import static com.rallato.projectpro.TestSupport.awaitToast;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.rallato.projectpro.R;
import com.rallato.projectpro.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwdTest {

	@Test
	public void codeThenNewPasswordThenSignInWithIt() throws Exception {
		TestSupport.server();
		LoginActivityV2_ login = Robolectric.setupActivity(LoginActivityV2_.class);
		login.findViewById(R.id.txt_forget_pwd).performClick();
		ForgetPwdActivity_ forget = TestSupport.next(login, ForgetPwdActivity_.class);
		EditText phone = forget.findViewById(R.id.edtPhoneOrEmail);
		EditText code = forget.findViewById(R.id.edtVerifyCode);

		forget.findViewById(R.id.btnGetVerifyCode).performClick();
		awaitToast("请输入手机号码或邮箱地址");
		phone.setText("13800000002");
		// A failed request gives the button back, so the code can be asked for again.
		TestSupport.stopServer();
		forget.findViewById(R.id.btnGetVerifyCode).performClick();
		awaitToast("网络连接错误！");
		assertTrue(forget.findViewById(R.id.btnGetVerifyCode).isEnabled());
		TestSupport.server();
		forget.findViewById(R.id.btnGetVerifyCode).performClick();
		awaitToast("已发送验证码，请注意查收");
		// The server keeps each issued code as a value "<phone>:<code>". The entry for this phone
		// is found by that prefix, and the code is the part after the first colon.
		String sent = TestSupport.server().codes.values().stream()
				.filter(value -> value.startsWith("13800000002:")).findFirst().get();

		// A made-up code is tried first, so the refusal toast must appear before the real code
		// from the server is entered.
		code.setText("1234567");
		forget.findViewById(R.id.btnForgetPwdNext).performClick();
		awaitToast("验证码错误");
		code.setText(sent.substring(sent.indexOf(':') + 1));
		forget.findViewById(R.id.btnForgetPwdNext).performClick();
		// The new-password fields appear inside the same ForgetPwdActivity_ rather than in a new
		// activity. So the wait is for btnResetPwd to exist in this activity's layout.
		TestSupport.await(() -> forget.findViewById(R.id.btnResetPwd) != null);
		((EditText) forget.findViewById(R.id.edtNewPwd)).setText("new-secret");
		((EditText) forget.findViewById(R.id.edtConfirmPwd)).setText("new-secret");
		forget.findViewById(R.id.btnResetPwd).performClick();
		awaitToast("密码重置成功，请重新登录");
		TestSupport.await(forget::isFinishing);

		// A full sign-in through the launcher with the new password shows that the server kept it
		// for this account.
		TestSupport.signIn("lisi", "new-secret");
	}
}
