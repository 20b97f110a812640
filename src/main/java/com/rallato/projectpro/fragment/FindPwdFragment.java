/*
 * Runs the first step of password recovery: the user enters a phone number or email, requests a
 * code and types it in. A code request first asks the server whether the account exists and only
 * then sends the code; the uuid the server returns is kept in postInfo. Next checks the code
 * against that uuid and, on success, opens ResetPwdFragment carrying postInfo. Each server
 * callback treats a null response map as failure.
 */
package com.rallato.projectpro.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;

import com.rallato.projectpro.R;
import com.rallato.projectpro.custom.comm.model.PostInfo;
import com.rallato.projectpro.custom.comm.okhttp.Request;
import com.rallato.projectpro.custom.comm.okhttp.Response;
import com.rallato.projectpro.custom.model.CommonMethod;
import com.rallato.projectpro.custom.utils.ViewTimeCount;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 找回密码
 */
@EFragment(R.layout.fragment_find_pwd)
public class FindPwdFragment extends BaseFragment {

	@ViewById
	EditText edtPhoneOrEmail;
	@ViewById
	EditText edtVerifyCode;
	@ViewById
	Button btnGetVerifyCode;
	/**
	 * Counts down on the code button after a code has been sent.
	 */
	private ViewTimeCount timeCount;// 倒数

	/**
	 * Request state shared by the steps: the code request fills contact, type and uuid, Next adds
	 * the code, and the whole object goes on to the reset step.
	 */
	private PostInfo postInfo;// 用户信息

	/**
	 * Sets the base fragment's tag and title fields for this screen.
	 */
	public FindPwdFragment() {
		fragmentTag = "FindPwdFragment";
		fragmentTitle = "找回密码";
	}

	@AfterViews
	void afterViews() {
		postInfo = new PostInfo();
	}

	@Click(R.id.btnGetVerifyCode)
	void onGetVerifyCodeClick() {
		// The phone check runs before the mail check, so input that matches both patterns is
		// treated as a phone number with codeType mobile.
		String phoneOrEmail = getText(edtPhoneOrEmail);
		if (!isNotNil(phoneOrEmail)) {
			showToast("请输入手机号码或邮箱地址");
		} else if (CommonMethod.checkPhone(phoneOrEmail)) {
			postInfo.emailOrMobile = phoneOrEmail;
			postInfo.codeType = "mobile";
			checkPhoneExist();
		} else if (CommonMethod.checkMail(phoneOrEmail)) {
			postInfo.emailOrMobile = phoneOrEmail;
			postInfo.codeType = "email";
			checkMailExist();
		} else {
			showToast("手机号码或邮箱地址格式有误");
		}
	}

	@Click(R.id.btnForgetPwdNext)
	void onForgetPwdNextClick() {
		String phoneOrMail = getText(edtPhoneOrEmail);
		String verifyCode = getText(edtVerifyCode);

		if (!isNotNil(phoneOrMail)) {
			showToast("请输入手机号码或邮箱地址");
		} else if (!CommonMethod.checkPhone(phoneOrMail) && !CommonMethod.checkMail(phoneOrMail)) {
			showToast("手机号码或邮箱地址格式有误");
		} else if (!isNotNil(postInfo.uuid)) {
			showToast("未获取验证码");
		} else if (!isNotNil(verifyCode)) {
			showToast("请输入验证码");
		} else {
			// 检查验证码
			postInfo.emailOrMobile = phoneOrMail;
			// The current field text replaces the stored contact, and the typed code is stored
			// next to it for the check.
			postInfo.code = verifyCode;
			checkVerifyCode();
		}
	}

	/**
	 * 手机号检测是否存在
	 */
	private void checkPhoneExist() {
		// Disabled while the check is pending. It is re-enabled when the check answers false or
		// the check or the send fails. After a send, the countdown takes over the button.
		btnGetVerifyCode.setEnabled(false);
		// A Handler made with no Looper binds to the calling thread's looper, here the main thread
		// of the click, so the callback can change the button.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> map = Response.getInstance().getResponse(msg, FindPwdFragment.this);
				if (map != null) {
					if ((Boolean) map.get("data")) {// 存在则获取验证码
						getVerifyCode();
					} else {
						// A false answer shows the server's msg and frees the button for another
						// try.
						showToast(map.get("msg").toString());
						btnGetVerifyCode.setEnabled(true);
					}
				} else {
					btnGetVerifyCode.setEnabled(true);
				}
			}
		};
		Request.getInstance().ifPhoneCodeExist(postInfo.emailOrMobile, handler);
	}

	/**
	 * 邮箱检测是否存在
	 */
	private void checkMailExist() {
		btnGetVerifyCode.setEnabled(false);
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> map = Response.getInstance().getResponse(msg, FindPwdFragment.this);
				if (map != null) {
					if ((Boolean) map.get("data")) {// 存在则获取验证码
						getVerifyCode();
					} else {
						showToast(map.get("msg").toString());
						btnGetVerifyCode.setEnabled(true);
					}
				} else {
					btnGetVerifyCode.setEnabled(true);
				}
			}
		};
		Request.getInstance().ifEmailCodeExist(postInfo.emailOrMobile, handler);
	}

	/**
	 * 发送验证码
	 */
	private void getVerifyCode() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> map = Response.getInstance().getResponse(msg, FindPwdFragment.this);
				if (map != null) {
					showToast("已发送验证码，请注意查收");
					postInfo.uuid = map.get("data").toString();// 获取返回的uuid
					// Total 60 * 1000 ms ticking every 1000 ms, so the button label is updated
					// about 60 times.
					timeCount = new ViewTimeCount(60 * 1000, 1000, btnGetVerifyCode, "请等候#");
					timeCount.start();
				} else {
					btnGetVerifyCode.setEnabled(true);
				}
			}
		};
		Request.getInstance().sendValidateCodeByType(postInfo.emailOrMobile, postInfo.codeType, handler);
	}

	/**
	 * 检测验证码
	 */
	private void checkVerifyCode() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> map = Response.getInstance().getResponse(msg, FindPwdFragment.this);
				// Only success moves on; on failure nothing else happens here, so the user can
				// edit the code and press Next again.
				if (map != null) {
					next();
				}
			}
		};
		Request.getInstance().checkValidateCode(postInfo.code, postInfo.emailOrMobile, postInfo.uuid, handler);
	}

	/**
	 * 下一步
	 */
	private void next() {
		// postInfo goes to the next fragment as a Serializable under the key postInfo, carrying
		// contact, code type, code and uuid.
		ResetPwdFragment fragment = ResetPwdFragment_.builder().build();
		Bundle b = new Bundle();
		b.putSerializable("postInfo", postInfo);
		fragment.setArguments(b);
		addFragment(fragment);
	}
}
