/*
 * Checks both password fields on the device before any request is made. It then sends the address,
 * uuid and code from the arguments, together with the new password. The host activity finishes
 * only when the response handler yields a map.
 */
package com.rallato.projectpro.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

import com.rallato.projectpro.R;
import com.rallato.projectpro.custom.comm.model.PostInfo;
import com.rallato.projectpro.custom.comm.okhttp.Request;
import com.rallato.projectpro.custom.comm.okhttp.Response;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.HashMap;

/**
 * Sets the new password for the address whose code FindPwdFragment checked (argument
 * "postInfo"), then returns to sign in.
 */
@EFragment(R.layout.fragment_reset_pwd)
public class ResetPwdFragment extends BaseFragment {

	@ViewById
	EditText edtNewPwd;
	@ViewById
	EditText edtConfirmPwd;

	public ResetPwdFragment() {
		fragmentTag = "ResetPwdFragment";
		fragmentTitle = "重置密码";
	}

	@Click(R.id.btnResetPwd)
	void onResetPwdClick() {
		String password = getText(edtNewPwd);
		// An empty new password stops here, so the confirm field is only compared once something
		// was typed.
		if (!isNotNil(password)) {
			showToast("请输入新密码");
		} else if (!password.equals(getText(edtConfirmPwd))) {
			showToast("两次输入的密码不一致");
		} else {
			PostInfo postInfo = (PostInfo) getArguments().getSerializable("postInfo");
			// Created during the click, on the main thread, so handleMessage runs there and may
			// show toasts and finish the activity.
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					HashMap<String, Object> map = Response.getInstance().getResponse(msg, ResetPwdFragment.this);
					// A null map is treated as failure and nothing further happens here.
					if (map != null) {
						showToast("密码重置成功，请重新登录");
						getActivity().finish();
					}
				}
			};
			// Needs a PostInfo under "postInfo" in the arguments; otherwise postInfo is null and
			// this line throws.
			Request.getInstance().resetPassword(postInfo.emailOrMobile, postInfo.uuid, postInfo.code, password, handler);
		}
	}
}
