/*
 * Builds the whole dialog in code from a Builder. A white vertical layout padded 16 dp holds the
 * close button, the title and the message, then a right-aligned row with the optional no button
 * before yes. Every part passes through part(), which applies the Builder's hide mask, per-part
 * colour and size, and a click listener for the buttons. Callers chain Builder setters, setContext
 * among them since every view is created from it, then call build().
 */
package com.rallato.projectpro.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tip dialog: title, message, a yes and an optional no button, and a close button. Colours,
 * text sizes and hiding are set per part, by a mask of the parts: TITLE 8, MESSAGE 16, YES 32,
 * NO 64, CLOSE 128. A button answers the callback with "yes", "no" or (with outputPushClose)
 * "close", and closes the dialog.
 */
public class DialogTipEx extends Dialog {
	/**
	 * Each value is one bit so parts can be ORed into masks, e.g. TITLE | MESSAGE is 24; put()
	 * walks them from 8 to 128 by doubling.
	 */
	public static final int TITLE = 8;
	public static final int MESSAGE = 16;
	public static final int YES = 32;
	public static final int NO = 64;
	public static final int CLOSE = 128;

	private DialogTipEx(final Builder b) {
		super(b.context);
		// Must come before setContentView, which is why it is the first window call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(b.cancelable);
		LinearLayout root = new LinearLayout(b.context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, b.context.getResources().getDisplayMetrics());
		root.setPadding(pad, pad, pad, pad);

		LinearLayout buttons = new LinearLayout(b.context);
		buttons.setGravity(Gravity.END);
		// The order of addView is the order on screen, with close at the top.
		root.addView(part(b, CLOSE, "×", Button.class, "close"));
		root.addView(part(b, TITLE, b.titleText, TextView.class, null));
		root.addView(part(b, MESSAGE, b.message, TextView.class, null));
		// Without noButtonText there is no no button at all; with it, the no button sits left of
		// yes.
		if (b.noButtonText != null) {
			buttons.addView(part(b, NO, b.noButtonText, Button.class, "no"));
		}
		buttons.addView(part(b, YES, b.yesButtonText, Button.class, "yes"));
		root.addView(buttons);
		// A width of 0 or less falls back to wrap content.
		setContentView(root, new ViewGroup.LayoutParams(b.width > 0 ? b.width : ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private TextView part(final Builder b, int part, CharSequence text, Class<? extends TextView> type, final String result) {
		// Button extends TextView, so one return type covers both kinds of part.
		TextView view = type == Button.class ? new Button(b.context) : new TextView(b.context);
		view.setText(text);
		view.setTag(part);
		// A part is hidden by the mask or by having no text, so a title that was never set never
		// shows.
		if ((b.hide & part) != 0 || text == null) {
			view.setVisibility(View.GONE);
		}
		// 0 means unset, so a colour value of 0 cannot be chosen for a part.
		if (b.colors.get(part, 0) != 0) {
			view.setTextColor(b.colors.get(part));
		}
		if (b.sizes.get(part, 0) != 0) {
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, b.sizes.get(part));
		}
		if (part == MESSAGE) {
			// Lets links in a spanned message respond to taps.
			view.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
		}
		if (result != null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					// Yes and no always reach the callback, but close does so only with
					// outputPushClose. The dialog is dismissed first in every case, and data is
					// always null.
					if (b.callback != null && (!"close".equals(result) || b.outputPushClose)) {
						b.callback.OnResult(result, null);
					}
				}
			});
		}
		return view;
	}

	public static class Builder {
		private Context context;
		private CharSequence message;
		private String titleText;
		/**
		 * With this default the yes button shows unless it is hidden through the mask or
		 * yesButtonText(null) is called.
		 */
		private String yesButtonText = "确定";
		private String noButtonText;
		/**
		 * Bit mask of parts; hide() replaces it rather than adding to it.
		 */
		private int hide;
		private boolean cancelable = true;
		private int width;
		private boolean outputPushClose;
		/**
		 * Keyed by part bit; part() reads a missing key as 0, meaning unset.
		 */
		private final SparseIntArray colors = new SparseIntArray();
		private final SparseIntArray sizes = new SparseIntArray();
		private MsgResultCallback callback;

		public Builder setContext(Context context) {
			this.context = context;
			return this;
		}

		public Builder message(CharSequence message) {
			this.message = message;
			return this;
		}

		public Builder titleText(String titleText) {
			this.titleText = titleText;
			return this;
		}

		public Builder yesButtonText(String yesButtonText) {
			this.yesButtonText = yesButtonText;
			return this;
		}

		public Builder noButtonText(String noButtonText) {
			this.noButtonText = noButtonText;
			return this;
		}

		/** Hides the parts in the mask. */
		public Builder hide(int parts) {
			this.hide = parts;
			return this;
		}

		public Builder cancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder width(int width) {
			this.width = width;
			return this;
		}

		/** Whether the close button answers the callback too. */
		public Builder outputPushClose(boolean outputPushClose) {
			this.outputPushClose = outputPushClose;
			return this;
		}

		public Builder foregroundColor(int color, int parts) {
			return put(colors, color, parts);
		}

		public Builder textSizeSP(int size, int parts) {
			return put(sizes, size, parts);
		}

		private Builder put(SparseIntArray values, int value, int parts) {
			// Visits the five part bits 8, 16, 32, 64 and 128; e.g. parts 40 (TITLE | YES) stores
			// the value for 8 and 32 only. Other bits are ignored, and a later call overwrites the
			// value for the same part.
			for (int part = TITLE; part <= CLOSE; part <<= 1) {
				if ((parts & part) != 0) {
					values.put(part, value);
				}
			}
			return this;
		}

		public Builder setCallback(MsgResultCallback callback) {
			this.callback = callback;
			return this;
		}

		/**
		 * Every dialog built keeps this Builder and reads its fields, colour and size maps as they
		 * are at build time; later clicks also read its callback.
		 */
		public DialogTipEx build() {
			return new DialogTipEx(this);
		}
	}
}
