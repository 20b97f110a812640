/*
 * Static helpers for input checks, bitmap scaling and list sizing; none of them keeps state.
 */
package com.rallato.projectpro.custom.model;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.regex.Pattern;

public class CommonMethod {
	/**
	 * 1, then 3 to 9, then nine more digits: 13812345678 matches, while 12812345678 and 1381234567
	 * do not.
	 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern MAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/** A mainland mobile number: 11 digits starting with 13 to 19. */
	public static boolean checkPhone(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	public static boolean checkMail(String mail) {
		return mail != null && MAIL.matcher(mail).matches();
	}

	/** The scale that makes the bitmap as wide as width. */
	public static float getRatioByFullWidth(Bitmap bmp, int width) {
		// A 540-pixel-wide bitmap and width 1080 give 2.0, which zoom can take for both axes.
		return (float) width / bmp.getWidth();
	}

	public static Bitmap zoom(Bitmap bmp, float sx, float sy) {
		Matrix matrix = new Matrix();
		matrix.postScale(sx, sy);
		return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
	}

	/** Makes a list inside a scrolling parent as tall as all its rows. */
	public static void getTotalHeightofListView(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		int total = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			total += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Rows are measured unconstrained and summed, then one divider is added between each pair:
		// three rows of 100 with divider 2 give 304, and an empty adapter gives 0.
		params.height = total + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}
}
