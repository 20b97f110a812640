/*
 * Tests scan-to-sign-in from the main screen's left button. With camera permission, the capture
 * screen takes a generated QR image from the picker. Its result leads to a confirm screen, and
 * confirming a code the server issued succeeds once. Without permission, an explaining alert
 * appears. Robolectric records started activities but does not run them, so each one is built by
 * hand and its result fed back with receiveResult.
 */
package com.rallato.projectpro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.rallato.projectpro.R;
import com.rallato.projectpro.TestSupport;
import com.rallato.zxinglib.CaptureActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QrLoginTest {

	/** A PNG file of a QR code holding the text. */
	private static Uri qrImage(String text) throws Exception {
		// Encodes the text as a 200 by 200 matrix. Each set cell becomes a black pixel and each
		// clear one white, stored row by row at index y * 200 + x.
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		int[] pixels = new int[200 * 200];
		for (int y = 0; y < 200; y++)
			for (int x = 0; x < 200; x++)
				pixels[y * 200 + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
		// Every call writes the same cache file, so only the latest image is kept.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value 100 has no effect.
			Bitmap.createBitmap(pixels, 200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(file);
	}

	@Test
	public void scannedServerCodeSignsInAndOthersAreRefused() throws Exception {
		MainActivityV2_ main = TestSupport.signIn("zhangsan", "123456");
		// Granted before the click so the scan starts at once instead of asking for the
		// permission.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		// Robolectric keeps the earlier starts (launcher, login, main) in one queue: skip them.
		while (shadowOf(main).getNextStartedActivityForResult() != null);
		main.findViewById(R.id.btnLeft).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// The first child of the capture screen's content view opens the image picker. Its result
		// is answered with a file URI of the generated image.
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0).performClick();
		Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
		// issueQrCode has the server issue a new code, so the confirm step below can succeed.
		String code = TestSupport.server().issueQrCode();
		shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(qrImage(code)));
		assertTrue(capture.isFinishing());
		ShadowActivity captured = shadowOf(capture);
		// The capture screen's own result code and intent are handed to main, which then starts
		// CaptureResultActivity_ showing the decoded text.
		shadowOf(main).receiveResult(scan, captured.getResultCode(), captured.getResultIntent());

		Intent show = shadowOf(main).getNextStartedActivityForResult().intent;
		CaptureResultActivity_ result = Robolectric.buildActivity(CaptureResultActivity_.class, show).setup().get();
		assertEquals(code, ((TextView) result.findViewById(R.id.txtResult)).getText().toString());
		result.findViewById(R.id.btnConfirm).performClick();
		TestSupport.await(result::isFinishing);
		// Only the result code is passed back, and the success toast is read at once, without a
		// wait.
		shadowOf(main).receiveResult(show, shadowOf(result).getResultCode(), null);
		assertEquals("授权登录成功", ShadowToast.getTextOfLatestToast());

		// The code was used up: confirming it again is refused, as any code the server did not issue.
		result = Robolectric.buildActivity(CaptureResultActivity_.class, show).setup().get();
		result.findViewById(R.id.btnConfirm).performClick();
		TestSupport.awaitToast("二维码无效");
		assertFalse(result.isFinishing());
	}

	@Test
	public void deniedCameraShowsTheNoPermissionAlert() throws Exception {
		MainActivityV2_ main = TestSupport.signIn("zhangsan", "123456");
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
		main.findViewById(R.id.btnLeft).performClick();
		// The request code is taken from the recorded permission request and answered by hand with
		// a denial.
		int request = shadowOf(main).getLastRequestedPermission().requestCode;
		main.onRequestPermissionsResult(request, new String[] {Manifest.permission.CAMERA},
				new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals("相机权限已被您禁止，若需使用扫码登陆功能，请在应用权限设置中开启！",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
