/*
 * Small view helpers: boolean flags in a private "fntools" preferences file and a GradientDrawable
 * background built from stroke, radii and colours. It also converts dp and sp to pixels,
 * truncating toward zero.
 */
package com.rallato.projectpro.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;

public class FNTools {
	private static final String SP_NAME = "fntools";

	/**
	 * Keys never saved read as false.
	 */
	public static boolean loadSpBoolean(Context context, String key) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
	}

	public static void save2sp(Context context, String key, boolean value) {
		// apply writes to disk later, but a read right after in the same process already sees the
		// new value.
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
	}

	/**
	 * Rounded background: a stroke of strokeWidth in strokeColor, corner radii (one for all
	 * corners or eight), one fill colour or a gradient of several in the given orientation
	 * (an index of GradientDrawable.Orientation).
	 */
	public static void setViewBackground(View view, int strokeWidth, int strokeColor, int[] radii, int[] colors, int orientation) {
		// A single colour c becomes the pair {c, c}, a solid fill, because the constructor takes
		// an array. orientation must be 0 to 7 and colors must not be empty, or this throws.
		GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.values()[orientation],
				colors.length > 1 ? colors : new int[] { colors[0], colors[0] });
		if (radii.length == 1) {
			drawable.setCornerRadius(radii[0]);
		} else {
			// setCornerRadii takes an x and y radius per corner (top-left, top-right,
			// bottom-right, bottom-left), so eight ints are widened one by one.
			float[] r = new float[radii.length];
			for (int i = 0; i < r.length; i++) {
				r[i] = radii[i];
			}
			drawable.setCornerRadii(r);
		}
		drawable.setStroke(strokeWidth, strokeColor);
		view.setBackground(drawable);
	}

	public static int dipToPixels(Context context, float dip) {
		// The cast truncates: 1.5 dp at density 1.5 gives 2.25, hence 2 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
	}

	public static int sp2px(Context context, float sp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
	}
}
