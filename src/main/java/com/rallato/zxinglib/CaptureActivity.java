/*
 * Shows one button that opens the system picker for images. The picked picture is opened through
 * the content resolver, decoded to a bitmap and passed to decode(). On success the text goes back
 * as RESULT_OK under KEY_DATA and the activity finishes. On failure a toast is shown and the
 * activity stays open for another pick.
 */
package com.rallato.zxinglib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.InputStream;

/**
 * Scans a QR code and returns its text under KEY_DATA. The camera is a device and is not built
 * here: the code is read from a picture the user picks.
 */
public class CaptureActivity extends Activity {
	public static final String KEY_DATA = "data";
	/**
	 * Matched in onActivityResult to tell this pick from any other result.
	 */
	private static final int REQ_PICK_IMAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Button pick = new Button(this);
		pick.setText("从相册选择二维码");
		pick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQ_PICK_IMAGE);
			}
		});
		setContentView(pick);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a different request returns silently.
		if (requestCode != REQ_PICK_IMAGE || resultCode != RESULT_OK || data == null) {
			return;
		}
		String text = null;
		// try-with-resources closes the stream whether or not decoding succeeds. Any failure to
		// open or read leaves text null and ends in the toast.
		try (InputStream in = getContentResolver().openInputStream(data.getData())) {
			// decodeStream returns null for data that is not an image; decode then throws outside
			// its own try, and the catch here handles it.
			text = decode(BitmapFactory.decodeStream(in));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (text == null) {
			Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
			return;
		}
		setResult(RESULT_OK, new Intent().putExtra(KEY_DATA, text));
		finish();
	}

	/** The text of the QR code in the picture, or null. */
	public static String decode(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// One packed ARGB int per pixel, so a 1000 by 1000 picture needs four million bytes.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			// HybridBinarizer turns luminance into black and white by local thresholds.
			// QRCodeReader reads only QR codes, and when it finds none it throws, which gives
			// null.
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))))
					.getText();
		} catch (Exception e) {
			return null;
		}
	}
}
