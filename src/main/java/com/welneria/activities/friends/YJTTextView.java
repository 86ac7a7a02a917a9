package com.welneria.activities.friends;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text view of the space and school rows (names, times, counts).
 */
public class YJTTextView extends TextView {

	public YJTTextView(Context context) {
		super(context);
	}

	public YJTTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public YJTTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
