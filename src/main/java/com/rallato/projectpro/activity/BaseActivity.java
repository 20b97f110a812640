/*
 * Gives the app's screens shared behaviour: a gesture detector made in onCreate sees every touch
 * first through dispatchTouchEvent and closes the screen on a long right fling, and initTitle
 * binds the title bar views that onTitleChanged and subclasses then fill. getPerms and
 * onRequestPermissionsResult form a two-step permission flow that keeps the caller's handler and
 * finishOnDenied in fields between the request and the system's answer. Dialog, toast, keyboard
 * and layout helpers complete it. The title views stay null until initTitle runs, so code reaching
 * them earlier must check for null, as onTitleChanged does.
 */
package com.rallato.projectpro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallato.projectpro.MyApplication;
import com.rallato.projectpro.R;
import com.rallato.projectpro.preference.ExpPrefs_;
import com.rallato.projectpro.preference.LoginPrefs_;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.sharedpreferences.Pref;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: the title bar of layout title_bar (initTitle), toasts, dialogs,
 * runtime permissions, and a right swipe that goes back while gestureValid.
 */
@EActivity
public abstract class BaseActivity extends AppCompatActivity {
	/**
	 * Request code marking this class's own permission requests, so onRequestPermissionsResult
	 * ignores answers to any other request.
	 */
	private static final int REQ_PERMS = 4097;

	/**
	 * Injected by AndroidAnnotations in the generated subclass; BaseLoginActivity writes the
	 * sign-in answer here and other screens read it.
	 */
	@Pref
	protected LoginPrefs_ loginPrefs;
	@Pref
	protected ExpPrefs_ expPrefs;

	/**
	 * Clearing it turns off the swipe-back in onFling; the detector still sees every touch.
	 */
	public boolean gestureValid = true;
	/**
	 * Shown before a request when the system says a rationale should be given; noPermsTips shows
	 * after a refusal. Both are public, so a screen can set its own text before calling getPerms.
	 */
	public String needPermsTips = "应用需要开启权限，才能正常使用该功能！";
	public String noPermsTips = "权限已被您禁止，请在应用权限设置中开启！";

	protected View btnBack, btnLeft, btnRight, btnMore, btnClose, lltTitle;
	protected ImageView imgLeft, imgRight, imgMore, imgTitle;
	protected TextView txtTitle, txtLeft, txtRight, txtMore;

	private ProgressDialog progressDialog;
	/**
	 * Kept from getPerms until the system answers, because onRequestPermissionsResult gets only
	 * the permissions and results; a second getPerms before that answer overwrites both fields.
	 */
	private Handler afterGetPermsHandler;
	private boolean finishOnDenied;
	private GestureDetector gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Only a fling that moves right by more than a third of the screen width and stays
				// mostly level closes the screen: on a 1080 px wide screen, a fling from x=100 to
				// x=500 (400 > 360) with a vertical drift of 150 (< 400/2 = 200) finishes, but a
				// drift of 250 does not. e1 is checked first because the detector can pass null
				// when it did not see the down event.
				if (gestureValid && e1 != null && e2.getX() - e1.getX() > getScreenWidth() / 3
						&& Math.abs(e2.getY() - e1.getY()) < Math.abs(e2.getX() - e1.getX()) / 2) {
					finish();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Because of the short-circuit, an event that the fling listener takes, and that closes
		// the screen, is not passed on to the views.
		return gestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
	}

	/**
	 * Call after the layout is set, with a layout holding the title bar ids. btnBack and btnClose
	 * get a listener at once, so a layout without either one throws; the other views may stay
	 * null.
	 */
	public void initTitle() {
		btnBack = findViewById(R.id.btnBack);
		btnLeft = findViewById(R.id.btnLeft);
		btnRight = findViewById(R.id.btnRight);
		btnMore = findViewById(R.id.btnMore);
		btnClose = findViewById(R.id.btnClose);
		lltTitle = findViewById(R.id.lltTitle);
		imgLeft = (ImageView) findViewById(R.id.imgLeft);
		imgRight = (ImageView) findViewById(R.id.imgRight);
		imgMore = (ImageView) findViewById(R.id.imgMore);
		imgTitle = (ImageView) findViewById(R.id.imgTitle);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtLeft = (TextView) findViewById(R.id.txtLeft);
		txtRight = (TextView) findViewById(R.id.txtRight);
		txtMore = (TextView) findViewById(R.id.txtMore);
		// One listener serves both back and close, so both simply finish the screen.
		View.OnClickListener finish = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		btnBack.setOnClickListener(finish);
		btnClose.setOnClickListener(finish);
	}

	/** setTitle shows in the title bar. */
	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		// setTitle can run before initTitle, for example from TabsAdapter on a tab change, so the
		// title view may still be null.
		if (txtTitle != null) {
			txtTitle.setText(title);
		}
	}

	/**
	 * Sets the text directly, since setTitle reaches the bar only through onTitleChanged after
	 * initTitle.
	 */
	public void initTitle(String title) {
		initTitle();
		txtTitle.setText(title);
	}

	public boolean isExperience() {
		return expPrefs.isExperience().get();
	}

	/**
	 * True only for a string with a non-blank character: null, "" and "  " all give false.
	 */
	public boolean isNotNil(String s) {
		return s != null && s.trim().length() > 0;
	}

	/**
	 * The field's text trimmed at both ends, so a field holding only spaces gives "".
	 */
	public String getText(EditText editText) {
		return editText.getText().toString().trim();
	}

	/** Safe from any thread. */
	public void showToast(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void showProgressDialog(String title, String msg) {
		// Dismisses any open dialog first, so at most one is shown and the field always points at
		// it; the new dialog is indeterminate and the user can cancel it.
		dismissProgressDialog();
		progressDialog = ProgressDialog.show(this, title, msg, true, true);
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Cleared even when the dialog was already gone, for example cancelled by the user, so a
		// later call does not touch a stale dialog.
		progressDialog = null;
	}

	public void showAlert(String title, String msg) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(msg).setPositiveButton("确定", null).show();
	}

	public int getScreenWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	public int getStatusBarHeight() {
		// Looks the platform dimension up by name and gives 0 when it is not found.
		int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
	}

	/** A translucent status bar showing the drawable behind it. */
	public void initTranslucentStatus(Drawable drawable) {
		// The translucent flag lets content draw under the status bar, so the decor view's
		// background shows through it.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().getDecorView().setBackground(drawable);
	}

	/** The drawable, dimmed while pressed. */
	public Drawable getStateBg(Drawable drawable) {
		// A mutated copy, so the alpha of 128 (about half) leaves the original drawable, used for
		// the normal state, unchanged; the drawable needs a constant state.
		Drawable pressed = drawable.getConstantState().newDrawable().mutate();
		pressed.setAlpha(128);
		StateListDrawable states = new StateListDrawable();
		// Pressed goes first because StateListDrawable uses the first matching entry, and the
		// empty state set matches every state.
		states.addState(new int[] { android.R.attr.state_pressed }, pressed);
		states.addState(new int[] {}, drawable);
		return states;
	}

	public void setLayoutWidth(View view, int width) {
		// Keeps the other layout params and changes only the width; the view must already have
		// layout params.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = width;
		view.setLayoutParams(params);
	}

	public void ifCallAlert(final String phone) {
		new AlertDialog.Builder(this).setMessage("是否拨打 " + phone + "？")
				.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_DIAL only fills in the dialer, so no call permission is needed;
						// dashes are dropped, so "010-1234" is dialled as "0101234".
						startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.replace("-", ""))));
					}
				}).setNegativeButton("取消", null).show();
	}

	public void callActivityForResult(Activity activity, Class<?> cls, Bundle extras, int requestCode) {
		// Starts from the given activity, not this one, so that activity's onActivityResult gets
		// the result.
		Intent intent = new Intent(activity, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		activity.startActivityForResult(intent, requestCode);
	}

	public void showSoftInput(View view, boolean show) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (show) {
			imm.showSoftInput(view, 0);
		} else {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Asks for the permissions of the groups, after needPermsTips where the user refused before.
	 * When all are granted the handler gets a message; when one is refused, noPermsTips shows
	 * (and the screen closes after it with finishOnDenied).
	 */
	public void getPerms(String[][] groups, Handler afterGetPerms, boolean finishOnDenied) {
		// Flattens the groups into the permissions not yet granted; explain turns true when any
		// one of them should get a rationale.
		final List<String> missing = new ArrayList<String>();
		boolean explain = false;
		for (String[] group : groups) {
			for (String perm : group) {
				if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
					missing.add(perm);
					explain |= ActivityCompat.shouldShowRequestPermissionRationale(this, perm);
				}
			}
		}
		// With nothing missing, the handler gets message 0 at once and no field changes, so
		// afterGetPerms must not be null.
		if (missing.isEmpty()) {
			afterGetPerms.sendEmptyMessage(0);
			return;
		}
		this.afterGetPermsHandler = afterGetPerms;
		this.finishOnDenied = finishOnDenied;
		final String[] perms = missing.toArray(new String[0]);
		if (explain) {
			// The explanation can't be cancelled, so the request always follows its button.
			new AlertDialog.Builder(this).setMessage(needPermsTips).setCancelable(false)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ActivityCompat.requestPermissions(BaseActivity.this, perms, REQ_PERMS);
						}
					}).show();
		} else {
			ActivityCompat.requestPermissions(this, perms, REQ_PERMS);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode != REQ_PERMS) {
			return;
		}
		// Any single refusal ends here: the handler gets nothing, and the alert closes the screen
		// afterwards when finishOnDenied was set.
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				showNoPremsAlert(noPermsTips, finishOnDenied);
				return;
			}
		}
		afterGetPermsHandler.sendEmptyMessage(0);
	}

	public void showNoPremsAlert(String tips, final boolean finishAfter) {
		// Back can't close it; either button dismisses it, and the dismiss listener then finishes
		// the screen when finishAfter is set, so going to settings also closes the screen in that
		// case.
		new AlertDialog.Builder(this).setTitle("权限提示").setMessage(tips).setCancelable(false)
				.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens this app's own details page in system settings, where its
						// permissions can be turned on.
						startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName())));
					}
				}).setNegativeButton("取消", null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (finishAfter) {
							finish();
						}
					}
				}).show();
	}

	/** Tells the user that the account was signed out and sends them back to sign in. */
	public void showLogoutAlert() {
		// Can only be closed by its button, which clears the stored uid and token and restarts at
		// the login screen through the application.
		new AlertDialog.Builder(this).setTitle("下线提示").setMessage("您的账号在其他设备上登录，您已被迫下线！")
				.setCancelable(false)
				.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MyApplication.getInstance().onReLogin();
					}
				}).show();
	}
}
