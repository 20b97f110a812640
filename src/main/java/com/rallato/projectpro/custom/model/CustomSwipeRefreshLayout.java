/*
 * A SwipeRefreshLayout that layouts can inflate; it adds only the constructor the inflater calls.
 */
package com.rallato.projectpro.custom.model;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {
	public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
