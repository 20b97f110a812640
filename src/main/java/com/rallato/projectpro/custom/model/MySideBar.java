/*
 * Splits its height into one cell per letter for both drawing and touch, so a letter's place on
 * screen and the letter a touch there picks agree.
 */
package com.rallato.projectpro.custom.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letter index beside a contact list. Touching a letter shows it in the text view given and
 * tells the listener.
 */
public class MySideBar extends View {
	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String letter);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchingLetterChangedListener listener;
	private TextView textView;

	public MySideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.parseColor("#666666"));
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each of the 27 letters gets an equal cell; height 540 gives cells of 20, text of 16 and
		// a baseline 4 above each cell's bottom.
		float cell = (float) getHeight() / LETTERS.length;
		paint.setTextSize(cell * 0.8f);
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 1) - cell * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The inverse of the drawing: y 270 of 540 gives 13.5, truncated to 13, which is N.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		// Lifting or cancelling hides the bubble wherever the finger is; a move outside the bar
		// changes nothing.
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			if (textView != null) {
				textView.setVisibility(View.GONE);
			}
		} else if (index >= 0 && index < LETTERS.length) {
			if (textView != null) {
				textView.setText(LETTERS[index]);
				textView.setVisibility(View.VISIBLE);
			}
			// The listener hears every in-range event, not just changes of letter, so it may get
			// the same letter many times.
			if (listener != null) {
				listener.onTouchingLetterChanged(LETTERS[index]);
			}
		}
		// Claiming every event keeps the gesture's moves coming here.
		return true;
	}
}
